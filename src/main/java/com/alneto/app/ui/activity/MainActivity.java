package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppFragment;

/**
 * Home screen after sign-in: the bottom tab bar (square, channels, explore, mine) and the page
 * of the selected tab.
 */
public final class MainActivity extends AppActivity {

    private static final int TAB_COUNT = 4;

    private final TextView[] tabViews = new TextView[TAB_COUNT];
    private final AppFragment<?>[] tabFragments = new AppFragment<?>[TAB_COUNT];
    private int currentTab = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tabViews[0] = findViewById(R.id.tv_tab_piazza);
        tabViews[1] = findViewById(R.id.tv_tab_alneto);
        tabViews[2] = findViewById(R.id.tv_tab_explore);
        tabViews[3] = findViewById(R.id.tv_tab_mine);
        setOnClickListener(tabViews);
    }

    @Override
    public void initData() {
        switchTab(0);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_COUNT; i++) {
            if (tabViews[i] == view) {
                switchTab(i);
                return;
            }
        }
    }

    /** Shows the page of the given tab, creating it the first time. */
    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && tabFragments[currentTab] != null) {
            transaction.hide(tabFragments[currentTab]);
        }
        if (tabFragments[index] == null) {
            tabFragments[index] = createTab(index);
            if (tabFragments[index] != null) {
                transaction.add(R.id.fl_main_content, tabFragments[index]);
            }
        } else {
            transaction.show(tabFragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < TAB_COUNT; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** The page of each tab; a tab whose page is not in the build yet shows an empty page. */
    private AppFragment<?> createTab(int index) {
        return null;
    }

    public Fragment getCurrentFragment() {
        return currentTab < 0 ? null : tabFragments[currentTab];
    }
}
