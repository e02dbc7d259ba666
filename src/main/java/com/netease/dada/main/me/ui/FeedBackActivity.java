/*
 * Collects feedback text and a contact method, checks them, and posts them to the feedback API. A
 * tap on the toolbar's right text runs submitFeedback, which validates first and only then builds
 * the parameter map and enqueues the request. validateInput stores the trimmed inputs in the
 * content and method fields that buildParams reads, so it must run before buildParams. A failed
 * check shows a toast and sends nothing.
 */
package com.netease.dada.main.me.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.StringUtil;
import com.netease.dada.util.ToastUtil;
import com.netease.galaxy.Galaxy;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit, methodEdit;
    private String toastMessage;
    private String content, method;

    private ImageButton backButton;
    private TextView titleView;
    private TextView rightView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // The layout carries its own toolbar views, so the default action bar is hidden.
        getSupportActionBar().hide();

        // Runs after setContentView because every lookup in initUI needs the inflated layout.
        initUI();
    }

    @Override
    protected void initUI() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setFocusable(true);
        methodEdit = (EditText) findViewById(R.id.et_fed_method);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        backButton = (ImageButton) findViewById(R.id.ib_back) ;
        titleView = (TextView) findViewById(R.id.toolbar_title) ;
        rightView = (TextView) findViewById(R.id.tv_right);

        backButton.setOnClickListener(this);
        rightView.setOnClickListener(this);

    }

    private void submitFeedback() {
        // toastMessage holds the message set by the validateInput call that has just failed.
        if (!validateInput()) {
            ToastUtil.showToastShort(toastMessage);
        } else {
            // The request is asynchronous, and its outcome is handled by FeedbackSubmitCallback,
            // which is given this activity.
            ApiClient.getInstance().getService().feedBackQuestion(buildParams())
                    .enqueue(new FeedbackSubmitCallback(this));
        }
    }

    /**
     * Checks run in order: empty content, empty contact, then content under 20 by
     * StringUtil.getStringLength. Only the first failure's message lands in toastMessage.
     */
    private boolean validateInput() {
        boolean validate = false;
        content = contentEdit.getText().toString().trim();//意见内容
        method = methodEdit.getText().toString().trim();//联系方式
        if (TextUtils.isEmpty(content)) {
            toastMessage = "反馈内容不可以空";
        } else if (TextUtils.isEmpty(method)) {
            toastMessage = "反馈方式不可以空";
        } else if(StringUtil.getStringLength(content) < 20){
            toastMessage = "再多写一点吧！";
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Raw map of eight entries: a fixed id value, the device id, app version name, OS release,
     * distribution channel, device model, and the trimmed contact (n) and content (c) saved by
     * validateInput.
     */
    private Map buildParams() {
        Map params = new HashMap();
        params.put("id", "YOUR_FEEDBACK_APP_ID");
        params.put("u", Galaxy.getDeviceId(mContext));
        params.put("v", DeviceUtils.getVersionName());
        params.put("o", Build.VERSION.RELEASE);
        params.put("mid", AppUtils.getChannelName());//分发渠道
        params.put("n", method);
        params.put("c", content);
        params.put("m", Build.MODEL);

        return params;
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view id falls through and does nothing.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_right:
                submitFeedback();
                break;
        }
    }
}
