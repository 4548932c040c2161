/*
 * Shows scan history and create history as two ViewPager tabs under one title bar with filter,
 * delete and select-all icons. mCurrentFragmentIndex, updated by the tab listener, decides which
 * fragment receives icon clicks, back presses and reloads. The fragments hold the edit and
 * select-all state; after each click the activity reads isEditState or isSelectAll back and
 * redraws the icons. Returning through onRestart reloads the create history list if that tab is
 * showing.
 */
package com.google.zxing.client.android.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.client.result.ParsedResultType;
import com.prisario.barcodescan.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.tabs.TabLayoutUtils;

import tool.scanner.qrscan.barcodescan.R;

public class ActivityHistory extends BaseActivity implements View.OnClickListener {
    /**
     * Position of the current tab: 0 for scan history and 1 for create history, in the order
     * tabFragments is filled.
     */
    private int mCurrentFragmentIndex = 0;
    /**
     * Parallel lists: the title at index i names the fragment at index i, and the pager adapter
     * reads both by position.
     */
    private List<String> tabIndicators;
    private List<Fragment> tabFragments;
    private FragmentScanHistory fragmentScanHistory;
    private FragmentCreateHistory fragmentCreateHistory;
    /**
     * Null until initView runs; the title setters without null checks need initView to have run
     * first.
     */
    public ImageView titleSelect;
    public ImageView titleDelete;
    public ImageView titleFilter;

    private void initView() {
        TextView titleText = findViewById(R.id.textView1);
        titleText.setText(R.string.menu_history);
        titleSelect = findViewById(R.id.selector_title_image);
        titleSelect.setOnClickListener(this);
        titleDelete = findViewById(R.id.delete_title_image);
        titleDelete.setOnClickListener(this);
        titleFilter = findViewById(R.id.filter_title_image);
        titleFilter.setOnClickListener(this);
        ViewPager vpContent = findViewById(R.id.history_view_pager);
        TabLayout tlHead = findViewById(R.id.history_tab_layout);
        // Page titles reach the tabs from getPageTitle after the adapter is attached below.
        tlHead.setupWithViewPager(vpContent);
        tabIndicators = new ArrayList<>();
        tabFragments = new ArrayList<>();
        tabIndicators.add(this.getString(R.string.history_scan_result));
        tabIndicators.add(this.getString(R.string.history_create_result));

        // New instances serve a first start; any copies restored by the fragment manager replace
        // them in the loop below.
        fragmentScanHistory = FragmentScanHistory.create();
        fragmentCreateHistory = FragmentCreateHistory.create();
        // After a recreation the pager shows the fragments the manager restored, so the title
        // icons must act on those.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentScanHistory) fragmentScanHistory = (FragmentScanHistory) fragment;
            if (fragment instanceof FragmentCreateHistory) fragmentCreateHistory = (FragmentCreateHistory) fragment;
        }
        // The order here defines the page positions 0 and 1 that all index comparisons in this
        // class rely on.
        tabFragments.add(fragmentScanHistory);
        tabFragments.add(fragmentCreateHistory);
        vpContent.setAdapter(new ContentPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.activity_history_back).setOnClickListener(this);

        tlHead.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Storing the position before reloading keeps later clicks and back presses aimed
                // at the tab now visible.
                ActivityHistory.this.mCurrentFragmentIndex = tab.getPosition();
                if (ActivityHistory.this.mCurrentFragmentIndex == 0 && ActivityHistory.this.fragmentScanHistory != null) {
                    ActivityHistory.this.fragmentScanHistory.load();
                } else if (ActivityHistory.this.mCurrentFragmentIndex == 1 && ActivityHistory.this.fragmentCreateHistory != null) {
                    ActivityHistory.this.fragmentCreateHistory.load();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        TabLayoutUtils.removeTabTooltips(tlHead);
    }

    /**
     * Gives the last tab position reported by the listener, or 0 before any report.
     */
    public int getCurrentFragmentIndex() {
        return mCurrentFragmentIndex;
    }

    /**
     * While the current fragment is in edit state, back resets the select-all and delete icons,
     * reloads that fragment and stops there; the activity closes only on a back press outside edit
     * state.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentFragmentIndex == 0 && fragmentScanHistory != null) {
            if (fragmentScanHistory.isEditState) {
                setTitleSelect(false);
                setTitleDelete(false);
                fragmentScanHistory.load();
                return;
            }
        }
        if (mCurrentFragmentIndex == 1 && fragmentCreateHistory != null) {
            if (fragmentCreateHistory.isEditState) {
                setTitleSelect(false);
                setTitleDelete(false);
                fragmentCreateHistory.load();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Routed through onBackPressed so the arrow also exits edit mode first.
            case R.id.activity_history_back:
                onBackPressed();
                break;
            case R.id.filter_title_image:
                // Index 0 sends the filter click to scan history, and anything else to create
                // history.
                if (mCurrentFragmentIndex == 0)
                    fragmentScanHistory.clickFilter(v);
                else
                    fragmentCreateHistory.clickFilter(v);
                break;
            case R.id.delete_title_image:
                // The fragment toggles its state in clickDelete first; reading isEditState
                // afterwards lets setTitleDelete match the icons to the new state.
                boolean isEditState;
                if (mCurrentFragmentIndex == 0) {
                    fragmentScanHistory.clickDelete();
                    isEditState = fragmentScanHistory.isEditState;
                } else {
                    fragmentCreateHistory.clickDelete();
                    isEditState = fragmentCreateHistory.isEditState;
                }
                setTitleDelete(isEditState);
                break;
            case R.id.selector_title_image:
                // The same pattern applies to select-all: clickSelect updates isSelectAll, then
                // the icon is redrawn from it.
                boolean isSelectAll;
                if (mCurrentFragmentIndex == 0) {
                    fragmentScanHistory.clickSelect();
                    isSelectAll = fragmentScanHistory.isSelectAll;
                } else {
                    fragmentCreateHistory.clickSelect();
                    isSelectAll = fragmentCreateHistory.isSelectAll;
                }
                setTitleSelect(isSelectAll);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status bar is set only on a fresh start, before the layout is inflated;
        // initView must follow setContentView because it finds views by id.
        if (savedInstanceState == null) {
            util.StatusBarUtils.setTransparent(this);
        }
        setContentView(R.layout.activity_history);
        setActionBarHeight();
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCurrentFragmentIndex == 1 && fragmentCreateHistory != null) {
            fragmentCreateHistory.load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads just the current tab's fragment.
     */
    public void reset() {
        if (mCurrentFragmentIndex == 0 && fragmentScanHistory != null) {
            fragmentScanHistory.load();
        }
        if (mCurrentFragmentIndex == 1 && fragmentCreateHistory != null) {
            fragmentCreateHistory.load();
        }
    }

    /**
     * Hands the type to the create history fragment, whatever tab is showing.
     */
    public void setTitleCreateHistoryTypeSelect(String type) {
        fragmentCreateHistory.onTypeSelect(type);

    }

    /**
     * When true, the delete icon is selected with ic_title_delete1, select-all is shown and filter
     * is hidden; when false, the reverse applies, with ic_title_delete2.
     */
    public void setTitleDelete(boolean isEdit) {
        if (isEdit) {
            titleDelete.setSelected(true);
            titleDelete.setImageResource(R.drawable.ic_title_delete1);
            titleSelect.setVisibility(View.VISIBLE);
            titleFilter.setVisibility(View.GONE);
        } else {
            titleDelete.setSelected(false);
            titleDelete.setImageResource(R.drawable.ic_title_delete2);
            titleSelect.setVisibility(View.GONE);
            titleFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the parsed-result type to the scan history fragment regardless of the current tab.
     */
    public void setTitleHistoryTypeSelect(ParsedResultType type) {
        fragmentScanHistory.onTypeSelect(type);
    }

    /**
     * Null checks let this run before initView; select-all is always hidden, while delete and
     * filter are hidden only when isEdit is true.
     */
    public void setTitleLayout(boolean isEdit) {
        if (titleSelect != null)
            titleSelect.setVisibility(View.GONE);
        if (titleDelete != null)
            titleDelete.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        if (titleFilter != null)
            titleFilter.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Selected state and image move together: on with ic_selectall_on, off with ic_selectall_off.
     */
    public void setTitleSelect(boolean isSelectAll) {
        if (isSelectAll) {
            titleSelect.setSelected(true);
            titleSelect.setImageResource(R.drawable.ic_selectall_on);
        } else {
            titleSelect.setSelected(false);
            titleSelect.setImageResource(R.drawable.ic_selectall_off);
        }
    }


    /**
     * An inner class over the activity's lists, giving one page per tab title.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the fragment manager only for a position it holds no fragment for, so
            // restored fragments are reused.
            return tabFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
