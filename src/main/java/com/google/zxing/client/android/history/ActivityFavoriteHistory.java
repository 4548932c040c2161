/*
 * Shows favorite history in two ViewPager tabs, scan favorites at position 0 and create favorites
 * at position 1, and drives both from one title bar. The tab listener records the selected
 * position in mCurrentFragmentIndex and reloads that fragment. The filter, delete and select-all
 * icons and the back key are all routed to the fragment at that index. After delete or select is
 * clicked, the activity reads the fragment's isEditState or isSelectAll flag and redraws its icons
 * to match, so the fragment owns the state and the activity only mirrors it.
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

public class ActivityFavoriteHistory extends BaseActivity implements View.OnClickListener {
    /**
     * 0 means the scan favorites tab and 1 the create tab, matching the order the fragments are
     * added in initView; only the tab listener changes it.
     */
    private int mCurrentFragmentIndex = 0;
    /**
     * tabIndicators and tabFragments are parallel lists read by ContentPagerAdapter: entry i of
     * each belongs to page i, so both must keep the same length and order.
     */
    private List<String> tabIndicators;
    private List<Fragment> tabFragments;
    private FragmentScanFavoriteHistory fragmentScanFavoriteHistory;
    private FragmentCreateFavoriteHistory fragmentCreateFavoriteHistory;
    /**
     * Assigned in initView; setTitleDelete and setTitleSelect dereference these icons without null
     * checks, so those methods must only run after initView.
     */
    public ImageView titleSelect;
    public ImageView titleDelete;
    public ImageView titleFilter;

    private void initView() {
        TextView titleText = findViewById(R.id.textView1);
        titleText.setText(R.string.menu_favorite_history);
        titleSelect = findViewById(R.id.selector_title_image);
        titleSelect.setOnClickListener(this);
        titleDelete = findViewById(R.id.delete_title_image);
        titleDelete.setOnClickListener(this);
        titleFilter = findViewById(R.id.filter_title_image);
        titleFilter.setOnClickListener(this);
        ViewPager vpContent = findViewById(R.id.history_view_pager);
        TabLayout tlHead = findViewById(R.id.history_tab_layout);
        TabLayoutUtils.removeTabTooltips(tlHead);
        // The tabs take their titles from the adapter's getPageTitle once setAdapter runs further
        // down.
        tlHead.setupWithViewPager(vpContent);
        tabIndicators = new ArrayList<>();
        tabFragments = new ArrayList<>();
        tabIndicators.add(this.getString(R.string.history_scan_favorite));
        tabIndicators.add(this.getString(R.string.history_create_favorite));
        // Fresh instances cover a first launch; the loop below swaps in any fragments the manager
        // already holds.
        fragmentScanFavoriteHistory = FragmentScanFavoriteHistory.create();
        fragmentCreateFavoriteHistory = FragmentCreateFavoriteHistory.create();
        // After a recreation the pager shows the fragments the manager restored, so the title
        // icons must act on those.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentScanFavoriteHistory) fragmentScanFavoriteHistory = (FragmentScanFavoriteHistory) fragment;
            if (fragment instanceof FragmentCreateFavoriteHistory) fragmentCreateFavoriteHistory = (FragmentCreateFavoriteHistory) fragment;
        }
        // Adding scan before create fixes page 0 as scan and page 1 as create, which every index
        // check in this class assumes.
        tabFragments.add(fragmentScanFavoriteHistory);
        tabFragments.add(fragmentCreateFavoriteHistory);
        vpContent.setAdapter(new ContentPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.activity_history_back).setOnClickListener(this);

        // Each selection stores the new position first and then reloads the fragment now shown, so
        // later icon clicks and back presses target the visible tab.
        tlHead.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ActivityFavoriteHistory.this.mCurrentFragmentIndex = tab.getPosition();
                if (ActivityFavoriteHistory.this.mCurrentFragmentIndex == 0 && ActivityFavoriteHistory.this.fragmentScanFavoriteHistory != null) {
                    ActivityFavoriteHistory.this.fragmentScanFavoriteHistory.load();
                }
                if (ActivityFavoriteHistory.this.mCurrentFragmentIndex == 1 && ActivityFavoriteHistory.this.fragmentCreateFavoriteHistory != null) {
                    ActivityFavoriteHistory.this.fragmentCreateFavoriteHistory.load();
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
     * Returns the position last reported by the tab listener, or 0 if no selection has been
     * reported.
     */
    public int getCurrentFragmentIndex() {
        return mCurrentFragmentIndex;
    }

    /**
     * Back first leaves edit mode. When the current tab's fragment has isEditState set, the
     * select-all and delete icons return to their normal look, the fragment reloads, and the
     * method returns without finishing the activity. Only outside edit mode does the default back
     * handling run.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentFragmentIndex == 0 && fragmentScanFavoriteHistory != null) {
            if (fragmentScanFavoriteHistory.isEditState) {
                setTitleSelect(false);
                setTitleDelete(false);
                fragmentScanFavoriteHistory.load();
                return;
            }
        }
        if (mCurrentFragmentIndex == 1 && fragmentCreateFavoriteHistory != null) {
            if (fragmentCreateFavoriteHistory.isEditState) {
                setTitleSelect(false);
                setTitleDelete(false);
                fragmentCreateFavoriteHistory.load();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The on-screen back arrow goes through onBackPressed so it also leaves edit mode
            // before closing.
            case R.id.activity_history_back:
                onBackPressed();
                break;
            case R.id.filter_title_image:
                // Any index other than 0 sends the filter click to the create favorites fragment.
                if (mCurrentFragmentIndex == 0)
                    fragmentScanFavoriteHistory.clickFilter(v);
                else
                    fragmentCreateFavoriteHistory.clickFilter(v);
                break;
            case R.id.delete_title_image:
                // clickDelete runs before isEditState is read, so the icons reflect the state the
                // click just produced; setTitleDelete then shows select-all and hides filter while
                // editing.
                boolean isEditState;
                if (mCurrentFragmentIndex == 0) {
                    fragmentScanFavoriteHistory.clickDelete();
                    isEditState = fragmentScanFavoriteHistory.isEditState;
                } else {
                    fragmentCreateFavoriteHistory.clickDelete();
                    isEditState = fragmentCreateFavoriteHistory.isEditState;
                }
                setTitleDelete(isEditState);
                break;
            case R.id.selector_title_image:
                // Likewise, the select-all icon is drawn from isSelectAll as it stands after
                // clickSelect.
                boolean isSelectAll;
                if (mCurrentFragmentIndex == 0) {
                    fragmentScanFavoriteHistory.clickSelect();
                    isSelectAll = fragmentScanFavoriteHistory.isSelectAll;
                } else {
                    fragmentCreateFavoriteHistory.clickSelect();
                    isSelectAll = fragmentCreateFavoriteHistory.isSelectAll;
                }
                setTitleSelect(isSelectAll);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, which looks every view up by id; the
        // transparent status bar is applied only on a fresh start, not when state is restored.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setActionBarHeight();
        if (savedInstanceState == null) {
            util.StatusBarUtils.setTransparent(this);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads only the fragment of the current tab and leaves the other tab as it is.
     */
    public void reset() {
        if (mCurrentFragmentIndex == 1 && fragmentCreateFavoriteHistory != null) {
            fragmentCreateFavoriteHistory.load();
        }
        if (mCurrentFragmentIndex == 0 && fragmentScanFavoriteHistory != null) {
            fragmentScanFavoriteHistory.load();
        }
    }

    /**
     * Passes the type straight to the create favorites fragment, whatever tab is current.
     */
    public void setTitleCreateHistoryTypeSelect(String type) {
        fragmentCreateFavoriteHistory.onTypeSelect(type);

    }

    /**
     * When isEdit is true, the delete icon is selected, its image is swapped, select-all is shown
     * and filter is hidden; when false, the normal image returns, select-all is hidden and filter
     * is shown.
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
     * Forwards the parsed-result type to the scan favorites fragment regardless of the current
     * tab.
     */
    public void setTitleHistoryTypeSelect(ParsedResultType type) {
        fragmentScanFavoriteHistory.onTypeSelect(type);
    }

    /**
     * Unlike the other title setters, this one checks each icon for null, so it can run before
     * initView; it always hides select-all, and hides delete and filter when isEdit is true.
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
     * Keeps the icon's selected state and image in step: ic_selectall_on when everything is
     * selected, ic_selectall_off otherwise.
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
     * A non-static inner class so it can read the activity's two lists; its page count is the
     * number of tab titles, two here.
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
            // Returns the fragment built or restored in initView; the fragment manager calls this
            // only for a page it does not already hold.
            return tabFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
