/*
 * Builds and shows a bottom-sheet share menu for one ShareModel. The constructor gets a
 * SocialShare from ShareFactory, with itself as the OpenCallback. It then copies title, content,
 * link and images into the helper, inflates the sheet and wires every button to one
 * ShareClickListener. initData has to run before any tap, because the helper's send calls and the
 * link copy read those values. Share results return through shareResp, which closes the sheet and
 * toasts the outcome. toggleFavorite sends the add or remove request, and its FavoriteCallback
 * updates the model.
 */
package com.netease.dada.share;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.dada.R;
import com.netease.dada.config.UrlConfig;
import com.netease.dada.network.ApiClient;
import com.netease.dada.share.model.OpenUserBean;
import com.netease.dada.share.model.ShareModel;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class ShareDialog implements OpenCallback {

    /**
     * source of a sheet opened from the article page: its taps send the article-detail tracking
     * events.
     */
    public static final int SOURCE_ARTICLE_DETAIL = 17;

    /**
     * Shared with ShareClickListener and FavoriteCallback; favorited is flipped there after a
     * successful request.
     */
    ShareModel shareModel;
    Context context;
    private HashMap<String, Boolean> extras;
    /**
     * Compared with SOURCE_ARTICLE_DETAIL to pick tracking events; any other value counts as the
     * home list.
     */
    int source;
    SocialShare shareHelper;
    /**
     * Created in initUI; show and hide guard against null before use.
     */
    BottomSheetDialog dialog;

    public ShareDialog(Activity activity, ShareModel shareModel, HashMap extras, int source) {
        this.context = activity;
        this.shareModel = shareModel;
        this.extras = extras;
        this.source = source;

        // Must come before initData, which fills this helper.
        shareHelper = ShareFactory.getOpen(activity, this);

        initData();
        initUI();
    }

    public void initData() {
        shareHelper.setTitle(shareModel.title);
        shareHelper.setContent(shareModel.shareContent);
        // shareURL is a path from the lists and an absolute URL from the article page. The link
        // built here is also the one ShareClickListener copies.
        String url = shareModel.shareURL;
        // The "http" prefix check also matches https. A path such as /a/1.html becomes
        // UrlConfig.baseUrl followed by /a/1.html.
        shareHelper.setUrl(url != null && url.startsWith("http") ? url : UrlConfig.baseUrl+url);
        LogUtils.logDebug("getshareurl--"+shareHelper.getUrl());
        shareHelper.setImageUrl(shareModel.shareImageURL);
        shareHelper.setDefaultImgResid(R.mipmap.icon_share_default);
    }

    public void initUI() {
        dialog = new BottomSheetDialog(context);
        View dialogView = View.inflate(context, R.layout.bottom_sheet_share_layout, null);

        LinearLayout ll_contentLink = dialogView.findViewById(R.id.ll_link);
        LinearLayout ll_save = dialogView.findViewById(R.id.ll_save);

        ShareClickListener listener = new ShareClickListener(this);
        dialogView.findViewById(R.id.iv_share_wechat).setOnClickListener(listener);
        dialogView.findViewById(R.id.iv_share_wechat_friend).setOnClickListener(listener);
        dialogView.findViewById(R.id.iv_share_qq).setOnClickListener(listener);
        dialogView.findViewById(R.id.iv_share_qq_zero).setOnClickListener(listener);
        dialogView.findViewById(R.id.iv_share_weibo).setOnClickListener(listener);
        dialogView.findViewById(R.id.iv_share_link_copy).setOnClickListener(listener);
        ImageView saveBtn = dialogView.findViewById(R.id.iv_share_save);
        saveBtn.setOnClickListener(listener);
        // The icon is set once from favorited. A logged-in save tap dismisses the sheet, so the
        // icon is not redrawn after a toggle.
        if (shareModel.favorited) {
            saveBtn.setImageResource(R.mipmap.icon_share_saved);
        } else {
            saveBtn.setImageResource(R.mipmap.icon_share_save);
        }

        dialog.setContentView(dialogView);
        /**
         * 解决BottomSheetDialog显示不全的bug
         */
        View parent = (View) dialogView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) uses UNSPECIFIED specs, so the peek height becomes the full content height
        // and the sheet opens with nothing cut off.
        dialogView.measure(0, 0);
        behavior.setPeekHeight(dialogView.getMeasuredHeight());

        // The cast holds because BottomSheetBehavior.from has already required the parent to be a
        // CoordinatorLayout child.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER | Gravity.TOP;
        parent.setLayoutParams(params);

    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Also called from shareResp. The isShowing check makes it do nothing when a tap already
     * dismissed the sheet.
     */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void loginResp(int platform, int state, OpenUserBean model) {

    }

    @Override
    public void shareResp(int platform, int state) {
        // Example: PLATFORM_QQ with STATE_CANCEL closes the sheet and formats share_cancle with
        // the QQ name.
        hide();
        int nameRes = 0;
        if (platform == SocialShare.PLATFORM_WB)
            nameRes = R.string.wb;
        else if (platform == SocialShare.PLATFORM_QQ)
            nameRes = R.string.qq;
        else if (platform == SocialShare.PLATFORM_WX)
            nameRes = R.string.wx;

        // An unknown platform has no name (there is no string 0).
        String name = nameRes == 0 ? "" : context.getString(nameRes);

        // Any state other than done or cancelled is reported as an error.
        if (state == SocialShare.STATE_OK) {
            //分享成功
            ToastUtil.showToastShort(context.getString(R.string.share_ok, name));
        } else if (state == SocialShare.STATE_CANCEL) {
            // 分享取消
            ToastUtil.showToastShort(context.getString(R.string.share_cancle, name));
        } else {
            ToastUtil.showToastShort(context.getString(R.string.share_error, name));
            //分享错误
        }
    }

    /**
     * favorited is the state before the tap: true removes and false adds. The toast text is chosen
     * now but shown only on success. The request is asynchronous, and the model changes in
     * FavoriteCallback.
     */
    final void toggleFavorite(final boolean favorited) {
        final String message;
        if (favorited) {
            message = "取消收藏成功";
        }else{
            message = "收藏成功";
        }
        Map<String, String> params = new HashMap<>();
        // Both requests send the same docId parameter; only the service method differs.
        params.put("docId", shareModel.docID);
        Call<JSONObject> call;
        if (favorited) {
            call = ApiClient.getInstance().getService().removeFavoriteArticle(params);
        } else {
            call = ApiClient.getInstance().getService().addFavoriteArticle(params);
        }
        call.enqueue(new FavoriteCallback(this, favorited, message));
    }
}
