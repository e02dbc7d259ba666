/*
 * Shows the sign-in screen and starts either an account and password login or a third-party OAuth
 * login through QQ, Weibo or WeChat. Clicks arrive in onClick. On Android M and later the account
 * login first asks for READ_PHONE_STATE, and only after the grant does requestLoginAction validate
 * the trimmed inputs and call requestURSLogin, storing the returned id in requestId. Results come
 * back as messages on the handler registered with the login API in init. LoginMessageHandler
 * processes them using destroyed, requestId and dismissProgressDialog from this class.
 * onActivityResult forwards SDK results to the QQ listener and the Sina SSO handler, and onDestroy
 * unregisters and clears the handler.
 */
package com.netease.dada.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.main.me.ui.SettingActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;
import com.netease.dada.webview.ForgetPasswordActivity;
import com.netease.dada.webview.RegistPhoneActivity;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.oauth.NEOauth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private EditText accountInput;
    private EditText passwordInput;
    private ImageButton loginButton;
    /**
     * Login type codes that LoginMessageHandler puts in the loginType extra parameter for each
     * OAuth provider; they are package-private so that class can read them.
     */
    static String LOGIN_TYPE_WECHAT = "1";
    static String LOGIN_TYPE_WEIBO = "2";
    static String LOGIN_TYPE_QQ = "3";
    private LinearLayout weiboLoginLayout;
    private LinearLayout wechatLoginLayout;
    private LinearLayout qqLoginLayout;
    private TextView phoneRegisterButton;
    private TextView forgetPasswordButton;
    private ImageButton settingButton,closeButton;
    private String account;
    private String password;
    /**
     * Replaced on each showProgressDialog call, so dismissProgressDialog only closes the most
     * recent dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by validLogin when it returns false, then shown as a toast by requestLoginAction.
     */
    private String validationError;
    private Context context;
    /**
     * Set in onDestroy; once it is true, LoginMessageHandler consumes every message without acting
     * on it.
     */
    boolean destroyed = false;
    /**
     * Id of the latest login API request. LoginMessageHandler shows the network and request error
     * toasts only when a message's arg2 equals this value.
     */
    int requestId = 0;

    /**
     * Taken from NEOauth in init; onActivityResult hands QQ SDK results to it.
     */
    private IUiListener qqListener;
    /**
     * Fetched again from NEOauth on every onActivityResult call rather than in init.
     */
    private SsoHandler sinaSsoHandler;

    /**
     * Built during field initialization with this activity as the callback's target, so it already
     * exists when init registers it with the login API.
     */
    Handler handler = new Handler(new LoginMessageHandler(LoginActivity.this));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void init() {
        // Kept in a field for the tracking calls and the progress dialog; onDestroy sets it back
        // to null.
        context = this;
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (ImageButton) findViewById(R.id.login);
        weiboLoginLayout = (LinearLayout) findViewById(R.id.ll_login_weibo);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.ll_login_wechat);
        qqLoginLayout = (LinearLayout) findViewById(R.id.ll_login_qq);
        phoneRegisterButton = (TextView) findViewById(R.id.btn_phoneRegist);
        forgetPasswordButton = (TextView) findViewById(R.id.bt_forget_password);
        settingButton = (ImageButton) findViewById(R.id.btn_setting);
        closeButton = (ImageButton) findViewById(R.id.ib_close);
        forgetPasswordButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        weiboLoginLayout.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
        phoneRegisterButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        // Registers the handler so login API results reach LoginMessageHandler; onDestroy removes
        // it again.
        NELoginAPIFactory.getInstance().registerHandler(handler);
        qqListener = NEOauth.getInstance().getQQListener();
        loginButton.setOnTouchListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("LoginActivity", "OnNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        LogUtils.logDebug("onclick --"+v.getId());
        switch (v.getId()) {

            case R.id.login:

                DadaTrackManager.trackEvent(context, TrackEvents.LOGIN_CLICK);

                //检查权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The login continues in onRequestPermissionsResult under request code 233,
                    // and only if the permission is granted.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, 233);
                } else {
                    // Below M, permissions are granted at install time, so the login request
                    // starts directly.
                    requestLoginAction();
                }
                break;
            case R.id.ll_login_qq:
                DadaTrackManager.trackEvent(context, TrackEvents.LOGIN_CLICK_QQ);
                QQLogin();
                break;
            case R.id.ll_login_weibo:
                DadaTrackManager.trackEvent(context, TrackEvents.LOGIN_CLICK_WEIBO);
                weiboLogin();
                break;
            case R.id.ll_login_wechat:

                DadaTrackManager.trackEvent(context, TrackEvents.LOGIN_CLICK_WEIXIN);

                wechatLogin();
                break;
            case R.id.btn_phoneRegist:

                DadaTrackManager.trackEvent(context,TrackEvents.LOGIN_CLICK_REGISTER);

                AppUtils.skipToActivity(this,RegistPhoneActivity.class,null);
                break;
            case R.id.bt_forget_password:

                DadaTrackManager.trackEvent(context,TrackEvents.LOGIN_CLICK_FORGET);

                AppUtils.skipToActivity(this,ForgetPasswordActivity.class,null);
                break;
            case R.id.btn_setting:
                AppUtils.skipToActivity(this,SettingActivity.class,null);
                break;
            case R.id.ib_close:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Reads and trims both fields into account and password, which requestLogin sends later. On
     * failure it records one message in validationError, checking the account first, so with both
     * fields empty only the account message appears. Example: input " user " with an empty
     * password stores account "user" and returns false with the empty-password message.
     */
    public boolean validLogin() {
        boolean valid = false;
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            validationError = "账户不能为空";
        } else if (TextUtils.isEmpty(password)) {
            validationError = "密码不能为空";
        } else {
            valid = true;
        }
        return valid;
    }




    /**
     * Shows the dialog before sending the stored credentials. The returned id overwrites
     * requestId, so error replies to any earlier request no longer match and stay silent.
     */
    private void requestLogin() {
        showProgressDialog();
        requestId = NELoginAPIFactory.getInstance().requestURSLogin(account, password);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("登录中...");
        // Cancelable, so the user can close the dialog with back; nothing here cancels the request
        // itself.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Package-private so LoginMessageHandler can close the dialog before handling each message;
     * does nothing when no dialog was created or it is already closed.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and Sina SSO logins return through activity results, so each result is offered to
        // both SDK handlers, and either one is skipped when null.
        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        sinaSsoHandler = NEOauth.getInstance().getSinaSSOHandler();
        if (sinaSsoHandler != null) {
            sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the token check's id replaces requestId
     * like a login request does.
     */
    public void requestCheckToken(View view) {
        checkLoginToken();
    }
    private void checkLoginToken() {
        requestId = NELoginAPIFactory.getInstance().requestCheckToken();
    }



    public void QQLogin() {
        // Provider code 1 here matches the arg1 value for which LoginMessageHandler reads the QQ
        // token.
        NEOauth.getInstance().requestOauthLogin(1, this);
    }


    public void weiboLogin() {
        // Provider code 3 matches the arg1 value for which LoginMessageHandler reads the Weibo
        // token.
        NEOauth.getInstance().requestOauthLogin(3, this);
    }

    /**
     * Sends an authorization request to the WeChat app when it is installed, and otherwise shows a
     * toast. LoginMessageHandler reads the WeChat token when arg1 is 13.
     */
    public void wechatLogin() {
        IWXAPI api = NEOauth.getInstance().getWechatInstance();
        boolean isInstall = api.isWXAppInstalled();
        if (isInstall) {
            final SendAuth.Req req = new SendAuth.Req();
            req.state = "test";
            req.scope = "snsapi_userinfo";
            LogUtils.logDebugTag("LoginActivity", req.toString());
            api.sendReq(req);
        } else {
            ToastUtil.showToastShort(R.string.open_wx_not_install);
        }
    }


    /**
     * destroyed is set first so that queued messages are ignored. The handler is then
     * unregistered, emptied of all pending messages by the null token, and dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        NELoginAPIFactory.getInstance().removeHandler(handler);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        context = null;
    }

    /**
     * Returns true, consuming the event after setting the login image, only for a view whose id is
     * btn_login; every other view gets false, so its normal click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v.getId() == R.id.btn_login) {
            if (action == MotionEvent.ACTION_DOWN) {
                loginButton.setImageResource(R.drawable.btn_login);
            } else if (action == MotionEvent.ACTION_UP) {
                loginButton.setImageResource(R.drawable.btn_login);
            } else {
                loginButton.setImageResource(R.drawable.btn_login);
            }
            return true;
        }
        return false;
    }

    /**
     * Continues the account login only when the first result for request code 233 is a grant. An
     * empty results array, which occurs when the request is interrupted, counts as a denial and
     * shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 233: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLoginAction();
                } else {
                    ToastUtil.showToastShort("获取权限失败,导致无法登录");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shared end of both permission paths: it sends the request only if validation passes, and
     * otherwise shows the message that validLogin stored.
     */
    public void requestLoginAction() {
        if (validLogin()) {
            requestLogin();
        } else {
            ToastUtil.showToastShort(validationError);
        }
    }
}
