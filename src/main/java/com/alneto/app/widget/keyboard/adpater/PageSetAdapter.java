/*
 * Lays the pages of the added emoticon sets end to end as one run of pager positions. It maps a
 * position back to its set and a page index inside that set, and lets the set build the page view.
 * With sets of 3 and 2 pages the count is 5, and position 4 is page 1 of the second set.
 */
package com.alneto.app.widget.keyboard.adpater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.widget.emoticon.entity.EmoticonEntity;

/**
 * Pager adapter over the pages of every emoticon set, one after the other (XhsEmoticonsKeyboard's
 * PageSetAdapter).
 */
public class PageSetAdapter extends PagerAdapter {

    private final ArrayList<EmoticonEntity> entityList = new ArrayList<>();

    public ArrayList<EmoticonEntity> getEntityList() {
        return entityList;
    }

    /**
     * Null entities are dropped. Each add changes getCount, so a pager that is already bound needs
     * notifyDataSetChanged.
     */
    public void add(EmoticonEntity entity) {
        if (entity != null) {
            entityList.add(entity);
        }
    }

    /**
     * Pager position of the first page of the given set, or 0 when it is not in the adapter.
     */
    public int getPageSetStartPosition(EmoticonEntity entity) {
        int start = 0;
        for (EmoticonEntity e : entityList) {
            if (e.getUuid().equals(entity.getUuid())) {
                return start;
            }
            start += e.getPageCount();
        }
        // An unknown set also gets 0, which cannot be told apart from the first set's start.
        return 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EmoticonEntity entity : entityList) {
            count += entity.getPageCount();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int start = 0;
        for (EmoticonEntity entity : entityList) {
            if (position < start + entity.getPageCount()) {
                View view = entity.createPageView(container.getContext(), container, position - start);
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity and destroyItem casts the object back to a View.
                container.addView(view);
                return view;
            }
            start += entity.getPageCount();
        }
        throw new IndexOutOfBoundsException("page " + position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
