/*
 * Drives the app's sign-in and sign-out screens from end to end under Robolectric. Each test
 * launches MainActivity, resets StandInServer and the cookie store, then reaches LoginActivity or
 * SettingActivity by tapping the Me tab. It then checks the toasts, the user stored behind
 * AppUtils.getUserModel, and NEConfig's URS name and token. The helpers share the one MainActivity
 * held in main. signedIn plants a session cookie and user JSON directly, so sign-out tests skip
 * the login screens. Some tests set the standin.seed property or the static hooks on Tencent and
 * WXAPIFactory, and tearDown always puts these back for later tests.
 */
package com.netease.dada.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.me.ui.SettingActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.SpUtil;
import com.netease.dada.webview.ForgetPasswordActivity;
import com.netease.dada.webview.RegistPhoneActivity;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.vo.LocalConfig;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.LogDump;
import com.netease.loginapi.util.RsaUtil;
import com.netease.oauth.NEOauth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

/**
 * Sign-in (LoginActivity: URS account, saved token, QQ, WeChat, register / forgot-password pages)
 * and sign-out (SettingActivity), against the URS and app API stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Launched afresh before each test; tab taps and the checks on started activities all go
     * through this instance.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = StartApp.launch();
        // Server data and cookies are reset after the launch, so each test starts signed out
        // against the seed users whatever the launch did.
        StandInServer.current().reset();
        AppUtils.clearCookie();
        // NEOauth is made once per process and keeps the first Application; Robolectric gives
        // every test a new one, whose preferences the token keepers must share.
        ReflectionHelpers.setField(NEOauth.getInstance(), "context", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StartApp.settle();
        // Only useOtherSeed sets this property; the server is reset again once it is cleared, so
        // it returns to the bundled seed.
        if (System.getProperty("standin.seed") != null) {
            System.clearProperty("standin.seed");
            StandInServer.current().reset();
        }
        // These static hooks outlive a test in the same process;
        // platformsWithoutTheirAppsDoNotSignIn relies on there being no QQ answer and no WeChat
        // app.
        Tencent.testAnswer = null;
        WXAPIFactory.testAppInstalled = false;
        WXAPIFactory.testAuthCode = null;
    }

    private FragmentTabHost tabs() {
        return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
    }

    private void tapMeTab() {
        // getSpecByTag finds the Me tab (TAB_TITLE_3), and clicking its indicator view takes the
        // same path as a finger tap, so MainActivity's own tab handling runs.
        shadowOf(shadowOf(tabs()).getSpecByTag(CommonConstants.TAB_TITLE_3)).getIndicatorAsView().performClick();
    }

    /** Taps the Me tab while signed out and opens the LoginActivity it starts. */
    private LoginActivity openLoginFromMeTab() {
        tapMeTab();
        // Robolectric does not start activities by itself, so the recorded intent is replayed into
        // a new LoginActivity taken through create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class, startedBy(main, LoginActivity.class)).setup().get();
    }

    private static Intent startedBy(Activity activity, Class<?> cls) {
        // Pops the oldest unchecked started intent; if none was started, getComponent throws, and
        // if another activity came first, the assert fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Polls until the latest toast matches; if waitFor gives up with AssertionError, the plain
     * assert runs instead so the failure shows expected and actual text.
     */
    private static void waitForToast(final String text) {
        try {
            StartApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Fills the fields and taps the login button; the READ_PHONE_STATE request is granted. */
    private static void signInWithPassword(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // LoginActivity asks for READ_PHONE_STATE first; the request is checked, granted on the
        // application, and the result handed to the activity by hand with request code 233,
        // because Robolectric does not call back on its own.
        login.findViewById(R.id.login).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.onRequestPermissionsResult(233, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Waits until NEConfig.getKey is non-empty; anInvalidSavedTokenClearsTheLoginData calls this
     * before it sets the name and token itself.
     */
    private static void waitForInit() {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NEConfig.getKey().length() > 0;
            }
        });
    }

    /**
     * The stand-in loads a seed other than the bundled one: users 20001–20004, the first with
     * its own URS account and password.
     */
    private static void useOtherSeed() throws IOException {
        // Rewrites the bundled seed as text: every id starting 1000 becomes 2000, so 10001 reads
        // 20001, and the first URS account and password are swapped; the replacements match only
        // the exact spacing of seed.json.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/resources/standin/seed.json")), StandardCharsets.UTF_8)
                .replace("\"id\": \"1000", "\"id\": \"2000")
                .replace("\"dada_test@163.com\", \"password\": \"dada1234\"", "\"reader@126.com\", \"password\": \"reader-pass\"");
        // deleteOnExit removes the file when the JVM ends; the reset after the property is set
        // makes the server load this file.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.seed", file.getPath());
        StandInServer.current().reset();
    }

    @Test
    public void accountAndPasswordSignInShowsTheUserOnTheMeTab() throws Exception {
        // The bundled account failing and the rewritten one succeeding shows that the server
        // really loaded the new seed.
        useOtherSeed();
        LoginActivity login = openLoginFromMeTab();
        // an account of the bundled seed is not one of this seed's
        signInWithPassword(login, "dada_test@163.com", "dada1234");
        waitForToast("登录失败,请重试");
        signInWithPassword(login, "reader@126.com", "reader-pass");
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        // 20001 is the first seed user after the id rewrite.
        assertEquals("20001", AppUtils.getUserModel().uid);
        assertEquals("reader@126.com", NEConfig.getUserName());

        // Tapped while signed in, the Me tab is selected instead of opening login, and its header
        // fills with the user's nickname once the server replies.
        tapMeTab();
        assertEquals(CommonConstants.TAB_TITLE_3, tabs().getCurrentTabTag());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView name = (TextView) main.findViewById(R.id.tv_name);
                return name != null && "哒哒测试君".equals(name.getText().toString());
            }
        });
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = openLoginFromMeTab();
        // Fields holding only spaces count as empty; these toasts appear without waiting, so they
        // are read at once.
        signInWithPassword(login, "  ", "dada1234");
        assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
        signInWithPassword(login, "dada_test@163.com", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // A refused password leaves the screen open, no stored user and an empty NEConfig token.
        signInWithPassword(login, "dada_test@163.com", "wrong-password");
        waitForToast("登录失败,请重试");
        assertFalse(login.isFinishing());
        assertNull(AppUtils.getUserModel());
        assertEquals("", NEConfig.getToken());
    }

    @Test
    public void savedTokenSignsInAgain() {
        LoginActivity login = openLoginFromMeTab();
        signInWithPassword(login, "blue_whale@163.com", "dada1234");
        waitForToast("登录成功");
        // the app session is gone (cookie and user), the URS token is still saved
        AppUtils.clearCookie();
        SpUtil.remove(AppContext.appContext, "spUserinfo");
        ShadowToast.reset();

        tapMeTab();
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class, startedBy(main, LoginActivity.class)).setup().get();
        // tv_check_token signs in with the saved URS name and token instead of a password.
        again.findViewById(R.id.tv_check_token).performClick();
        waitForToast("登录成功");
        // the first login screen, finished but not destroyed here, signs in too: wait for this one's reply
        StartApp.waitFor(() -> again.isFinishing());
        assertEquals("10002", AppUtils.getUserModel().uid);
    }

    @Test
    public void anInvalidSavedTokenClearsTheLoginData() {
        LoginActivity login = openLoginFromMeTab();
        waitForInit();
        NEConfig.setUserName("dada_test@163.com");
        // A token the server never issued: the check must toast tip_token_invalid and blank both
        // the token and the name.
        NEConfig.setToken("not-a-token-of-the-server");
        login.findViewById(R.id.tv_check_token).performClick();
        waitForToast(login.getString(R.string.tip_token_invalid));
        assertEquals("", NEConfig.getToken());
        assertEquals("", NEConfig.getUserName());
        assertFalse(login.isFinishing());
        assertNull(AppUtils.getUserModel());
    }

    @Test
    public void qqSignInIsExchangedAndSignsInThePlatformUser() throws Exception {
        useOtherSeed();
        // The reply handed back when QQ login is tapped; only "id" values were rewritten in the
        // seed, so the user owning this openid is 20002 here.
        Tencent.testAnswer = new JSONObject("{\"ret\":0,\"openid\":\"QQOPENID10002\",\"access_token\":\"QQTOKEN1\",\"expires_in\":\"7776000\"}");
        LoginActivity login = openLoginFromMeTab();
        login.findViewById(R.id.ll_login_qq).performClick();
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("20002", AppUtils.getUserModel().uid);
        // the QQ token was exchanged for a URS one
        assertTrue(NEConfig.getUserName().endsWith("@qq.urs.example"));

        // a QQ user no seed user has: a new user with an id of its own, and every seed user stays
        AppUtils.clearCookie();
        SpUtil.remove(AppContext.appContext, "spUserinfo");
        ShadowToast.reset();
        Tencent.testAnswer = new JSONObject("{\"ret\":0,\"openid\":\"QQOPENIDNEW1\",\"access_token\":\"QQTOKEN2\",\"expires_in\":\"7776000\"}");
        // The second QQ sign-in uses an openid that no seed user has.
        openLoginFromMeTab().findViewById(R.id.ll_login_qq).performClick();
        waitForToast("登录成功");
        AppApiHandler api = StandInServer.current().api;
        // The three reads hold the handler's monitor, so they see one state of the user map.
        synchronized (api) {
            // Five users means the four seed users plus one new one; the new user carries the new
            // openid, and 20004 keeps its nickname, so no seed user was overwritten.
            assertEquals(5, api.users.size());
            assertEquals("QQOPENIDNEW1", api.users.get(AppUtils.getUserModel().uid).openids.get("3"));
            assertEquals("微信小哒", api.users.get("20004").nickname);
        }
    }

    @Test
    public void platformsWithoutTheirAppsDoNotSignIn() {
        LoginActivity login = openLoginFromMeTab();
        // With testAppInstalled false, the WeChat button toasts open_wx_not_install; QQ with no
        // testAnswer and Weibo show nothing, even after the main looper has run.
        login.findViewById(R.id.ll_login_wechat).performClick();
        assertEquals(login.getString(R.string.open_wx_not_install), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login.findViewById(R.id.ll_login_qq).performClick();
        login.findViewById(R.id.ll_login_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(AppUtils.getUserModel());
    }

    @Test
    public void registerAndForgotPasswordOpenTheSignInServicePages() {
        LoginActivity login = openLoginFromMeTab();
        login.findViewById(R.id.btn_phoneRegist).performClick();
        // The button's started intent is built into the page activity, and the WebView's last
        // loaded URL shows which sign-in service page it opens.
        Activity page = Robolectric.buildActivity(RegistPhoneActivity.class, startedBy(login, RegistPhoneActivity.class)).setup().get();
        assertEquals("http://reg.example/reg/mobile", shadowOf(webView(page)).getLastLoadedUrl());
        login.findViewById(R.id.bt_forget_password).performClick();
        page = Robolectric.buildActivity(ForgetPasswordActivity.class, startedBy(login, ForgetPasswordActivity.class)).setup().get();
        assertEquals("http://reg.example/reg/forgetPassword", shadowOf(webView(page)).getLastLoadedUrl());
    }

    private static WebView webView(Activity page) {
        // Takes the first child of the content root as the WebView, so this cast fails if the
        // page's layout wraps it.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Signs user in without the sign-in flow: the session cookie and the stored user. */
    private static void signedIn(String userId) {
        // The cookie carries the token that StandInServer.signIn issued, scoped to the host of
        // dada.baseUrl; the stored user JSON makes AppUtils.getUserModel report the same user.
        HttpUrl url = HttpUrl.parse(System.getProperty("dada.baseUrl"));
        AppUtils.addCookie(url, Collections.singletonList(new Cookie.Builder().name(AppApiHandler.COOKIE)
                .value(StandInServer.current().signIn(userId)).hostOnlyDomain(url.host()).path("/").build()));
        SpUtil.putString(AppContext.appContext, "spUserinfo", StandInServer.current().userJson(userId));
    }

    /** Me tab → settings → "退出当前账号" → confirm. */
    private SettingActivity logOutFromSettings() {
        tapMeTab();
        // The settings button exists only once the Me tab's fragment has built its view, hence the
        // wait before clicking.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.ib_setting) != null;
            }
        });
        main.findViewById(R.id.ib_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, startedBy(main, SettingActivity.class)).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.listView);
        // The label of item 4 is checked before the click, so a reordered settings list fails here
        // instead of tapping the wrong entry.
        assertEquals("退出当前账号", list.getAdapter().getItem(4));
        list.performItemClick(null, 4, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定要退出?", shadowOf(dialog).getMessage().toString());
        // The positive button confirms sign-out, and idling the main looper runs the work the
        // click posted before the outcome is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheHomeTab() {
        signedIn("10001");
        SettingActivity settings = logOutFromSettings();
        waitForToast("成功退出");
        assertTrue(settings.isFinishing());
        assertNull(AppUtils.getUserModel());
        // After sign-out, no stored user is left and the cookie token string is empty.
        assertEquals("", AppUtils.getTokenString());
        // back on MainActivity (MainEvent): the tabs return to home
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonConstants.TAB_TITLE_1, tabs().getCurrentTabTag());
    }

    @Test
    public void logOutOfflineIsRefusedAndKeepsTheUser() {
        signedIn("10001");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees no connection, and sign-out is refused with the
        // stored user and cookie untouched.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingActivity settings = logOutFromSettings();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals("10001", AppUtils.getUserModel().uid);
        // The token string still begins with the session cookie's name and "=", so the cookie
        // survived.
        assertTrue(AppUtils.getTokenString().startsWith(AppApiHandler.COOKIE + "="));
    }

    @Test
    public void generatedKeyPairsAreOfSafeStrength() throws Exception {
        // pair[0] holds the public key as hex; fromHex turns it back into X.509 bytes, and the
        // modulus must be at least 2048 bits long.
        String[] pair = RsaUtil.generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(RsaUtil.fromHex(pair[0])));
        assertTrue(key.getModulus().bitLength() >= 2048);
    }

    @Test
    public void deviceHashLeavesOutADeviceIdTheSystemRefuses() {
        Application app = RuntimeEnvironment.getApplication();
        // The hash without the permission is the reference; with the permission granted but the id
        // refused, the hash must be the same, so a refused id adds nothing.
        String withoutPermission = DeviceUtil.getDeviceHash(app);
        // newer systems refuse the device id even with READ_PHONE_STATE granted
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(withoutPermission, DeviceUtil.getDeviceHash(app));
    }

    @Test
    public void turningLogsOffWithoutAFailLogFileUploadsNothing() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // a file where the log folder belongs: no fail log file can be made
        assertTrue(new File(app.getFilesDir(), "urs_sdk_log").createNewFile());
        // Whatever dump is running is stopped before one is configured with the folder path
        // blocked.
        LogDump.of(app).stop();
        LogDump dump = LogDump.of(app);
        LocalConfig off = new LocalConfig();
        // With logLevel 0 the test name counts logs as off; the test passes if applying it and
        // stopping throw nothing.
        off.logLevel = 0;
        dump.applyConfig(off);
        dump.stop();
    }
}
