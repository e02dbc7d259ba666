/*
 * Sends a tracking event each time a page of the personal-centre pager is selected. Positions
 * follow the order in which TabMeFragment adds its pages: 0 replies, 1 my comments, 2 favourites;
 * any other position sends nothing. The fragment is held only for its activityContext.
 */
package com.netease.dada.main.me.ui;

import android.support.v4.view.ViewPager;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.util.DadaTrackManager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TabMeFragment fragment;

    TabPageChangeListener(TabMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // If pages are reordered in TabMeFragment, these cases must be reordered with them, or
        // events are recorded under the wrong tab.
        switch (position) {
            case 0:
                DadaTrackManager.trackEvent(
                                fragment.activityContext,
                                TrackEvents.PERSONCENTER_CLICK_REPLY);


                break;
            case 1:
                DadaTrackManager.trackEvent(
                                fragment.activityContext,
                                TrackEvents.PERSONCENTER_CLICK_COMMENT);
                break;
            case 2:
                DadaTrackManager.trackEvent(
                                fragment.activityContext,
                                TrackEvents.PERSONCENTER_FAV_CLICK);
                break;
        }

    }
}
