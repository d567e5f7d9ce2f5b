/*
 * Serves a growing list of fragments to a ViewPager in the order they were added. Only the page on
 * screen is resumed. setPrimaryItem records that page's fragment before the base class handles it,
 * so getCurrentFragment follows swipes.
 */
package com.hjq.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments, keeping track of the page on screen.
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> fragments = new ArrayList<>();
    private F currentFragment;

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public FragmentPagerAdapter(FragmentManager manager) {
        // With this behaviour, only the primary page reaches RESUMED and the other pages stop at
        // STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        fragments.add(fragment);
        // Tells the pager the page count changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public F getItem(int position) {
        // Positions index the list directly, so they must be below getCount().
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (currentFragment != object) {
            // The pager calls this with the primary page's fragment; the cast to F holds because
            // every item comes from the list.
            currentFragment = (F) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public F getCurrentFragment() {
        return currentFragment;
    }
}
