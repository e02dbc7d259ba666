/*
 * Routes each share-sheet tap to a SocialShare call, a clipboard copy or a favorite toggle on the
 * owning ShareDialog. It reads that dialog's source, context, shareHelper and shareModel at tap
 * time. After the switch, the sheet is dismissed if it is still showing, for handled ids and
 * unknown ids alike. The one early return, in the save branch, skips that step.
 */
package com.netease.dada.share;

import android.view.View;

import com.netease.dada.R;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;

/**
 * Handles every button in the share sheet. A sheet from the article page sends the article-detail
 * tracking events and any other the home events. Tracking is sent before the action runs.
 */
class ShareClickListener implements View.OnClickListener {

    /**
     * The owning sheet. Its package-private fields are read on each tap, so the current model and
     * helper are used.
     */
    final ShareDialog dialog;

    ShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                //微信
                if (dialog.source == ShareDialog.SOURCE_ARTICLE_DETAIL) {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.ARTICLEDETAIL_SHARE_WEIXIN);
                } else {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.HOME_SHARE_WEIXIN);
                }
                // The flag is the only difference from the Moments button below, which passes
                // true.
                dialog.shareHelper.sendWx(false);
                break;
            case R.id.iv_share_wechat_friend:
                //微信朋友圈
                if (dialog.source == ShareDialog.SOURCE_ARTICLE_DETAIL) {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.ARTICLEDETAIL_SHARE_FRIEND);
                } else {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.HOME_SHARE_FRIEND);
                }
                dialog.shareHelper.sendWx(true);
                break;
            case R.id.iv_share_qq:
                //qq 好友
                if (dialog.source == ShareDialog.SOURCE_ARTICLE_DETAIL) {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.ARTICLEDETAIL_SHARE_QQ);
                } else {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.HOME_SHARE_QQ);
                }
                // sendQQ takes true for the QQ friend button and false for the Qzone button below.
                dialog.shareHelper.sendQQ(true);
                break;
            case R.id.iv_share_qq_zero:
                //QZONE
                if (dialog.source == ShareDialog.SOURCE_ARTICLE_DETAIL) {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.ARTICLEDETAIL_SHARE_QQZERO);
                } else {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.HOME_SHARE_QQZERO);
                }
                dialog.shareHelper.sendQQ(false);
                break;
            case R.id.iv_share_weibo:
                //sina weibo
                if (dialog.source == ShareDialog.SOURCE_ARTICLE_DETAIL) {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.ARTICLEDETAIL_SHARE_WEIBO);
                } else {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.HOME_SHARE_WEIBO);
                }
                // Weibo has a single send call with no flag, unlike the WeChat and QQ pairs.
                dialog.shareHelper.sendWbSingle();
                break;
            case R.id.iv_share_link_copy: {
                // Tracked only outside the article page, so no article-detail event is sent for copying.
                if (dialog.source != ShareDialog.SOURCE_ARTICLE_DETAIL) {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.HOME_SHARE_LINK);
                }
                // the same full link that is shared
                AppUtils.copyText(dialog.shareHelper.getUrl());
            }
                break;
            case R.id.iv_share_save: {
                //收藏
                if (dialog.source == ShareDialog.SOURCE_ARTICLE_DETAIL) {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.ARTICLEDETAIL_SAVE);
                } else {
                    DadaTrackManager.getDadaTrackManager().trackEvent(dialog.context, TrackEvents.HOME_SHARE_SAVE);
                }
                // A logged-in tap passes the current flag, so toggleFavorite removes when it is
                // true and adds when it is false. The flag itself changes only after the request
                // succeeds, in FavoriteCallback.
                if (AppUtils.isLogined()) {
                    boolean isFavorited = dialog.shareModel.favorited;
                    dialog.toggleFavorite(isFavorited);
                } else {
                    // leaves the sheet open while the user logs in
                    AppUtils.startLoginActivity();
                    return;
                }
            }
                break;
            default:
                break;
        }
        // Dismisses right away, before a favorite request or an external share completes.
        // shareResp later calls hide, whose isShowing check skips a second dismissal.
        if (dialog.dialog != null && dialog.dialog.isShowing()) {
            dialog.dialog.dismiss();
        }
    }
}
