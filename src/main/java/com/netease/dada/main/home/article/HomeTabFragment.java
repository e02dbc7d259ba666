/*
 * Builds a home screen with a tab strip over a swipeable pager of three article lists, with tab
 * titles taken from a string array resource. onCreateView inflates the layout only on the first
 * call and returns the same view afterwards, detaching it from any old parent first. init fills
 * the fragment list, gives the pager its adapter and binds the tab strip to the pager. The inner
 * adapter reads the shared fragments list and tabTitles array, so both must be filled before the
 * pager asks for pages.
 */
package com.netease.dada.main.home.article;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.dada.R;
import com.netease.dada.base.BaseFragment;
import com.netease.dada.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends BaseFragment {
    /**
     * Cached root view, kept across onCreateView calls so the layout and its pages are built only
     * once.
     */
    private View rootView = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    private String[] tabTitles = null;
    /**
     * Pages in tab order; list indexes 0, 1 and 2 match the adapter positions.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedinstanceState) {
        // Titles are read again on every call; getCount takes its length from this array, while
        // getItem maps only positions 0 to 2.
        tabTitles = getResources().getStringArray(R.array.home_tabs_title);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_home_layout, container, false);
            init(rootView);
        }
        // A reused view may still be attached to a previous container, and a View can have only
        // one parent, so it is removed before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (savedinstanceState == null) {
            LogUtils.logDebugTag("TabHomeFragment", "oncreateView saveInstance is null");
        }
        return rootView;
    }

    @Override
    protected void init(View view) {

        LogUtils.logDebugTag("TabHomeFragment", "oncreateView init");
        fragments.add(0, new HotArticleFragment());
        fragments.add(1, new PicArticleFragment());
        fragments.add(2, new MediaArticleFragment());
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicatorColor_select));
        // setupWithViewPager builds one tab per adapter page and takes each label from
        // getPageTitle, so it must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragments.get(0);
                    break;
                case 1:
                    fragment = fragments.get(1);
                    break;
                case 2:
                    fragment = fragments.get(2);
                    break;
            }
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // The page instance's hashCode is its id; FragmentPagerAdapter builds each page's
            // fragment tag from this id.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

    }
}
