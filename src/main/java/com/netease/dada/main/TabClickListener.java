/*
 * Click handler for one tab indicator. A tap on the TAB_TITLE_3 tab while logged out opens
 * LoginActivity and leaves the current tab unchanged. Any other tap switches to the tab by its
 * tag, and a tap on TAB_TITLE_2 first logs a tracking event.
 */
package com.netease.dada.main;

import android.view.View;

import com.netease.dada.common.CommonConstants;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;

class TabClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final String tabTag;
    TabClickListener(MainActivity mainActivity,String tabTag){
        this.mainActivity = mainActivity;
        this.tabTag = tabTag;
    }
    @Override
    public void onClick(View v) {
        if (tabTag==CommonConstants.TAB_TITLE_3 && !AppUtils.isLogined()) {
            AppUtils.skipToActivity(mainActivity.mContext,LoginActivity.class,null);
        } else {
            if (tabTag == CommonConstants.TAB_TITLE_2) {
                DadaTrackManager.trackEvent(mainActivity.mContext, TrackEvents.TAB_CHANGE_FOLLOW);
            }
            mainActivity.tabHost.setCurrentTabByTag(tabTag);

        }
    }
}
