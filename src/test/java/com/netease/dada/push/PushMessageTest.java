/*
 * Runs the push path end to end against PushServer. MainActivity's start of PushBindService is
 * carried out by hand, the service registers, and messages sent to the "dada" client become
 * notifications. Tapping a notification is delivered back to MainActivity as a new intent. The
 * tests check that only type 1 messages notify, that a URL without an article action opens
 * nothing, and that login binds user 10001 while logout unbinds it. One encoding case for
 * StringUtil.urlEncode is also checked. setUp resets the server, cookies and NotificationHelper
 * singleton, which outlive a single test.
 */
package com.netease.dada.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.netease.dada.R;
import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.me.ui.SettingActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import standin.PushServer;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Before
    public void setUp() throws Exception {
        // PushServer is started once per JVM and reused by later tests.
        if (PushServer.current() == null) {
            PushServer.start();
        }
        // Resetting the server and clearing cookies makes each test start signed out.
        StandInServer.current().reset();
        AppUtils.clearCookie();
        // the helper keeps the notification service of the JVM's first application
        ReflectionHelpers.setStaticField(NotificationHelper.class, "mInstance", null);
    }

    private static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> main = StartApp.launchController();
        // MainActivity started PushBindService; run it as the system would
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and given one start command with flags 0 and startId 1, then the
        // test waits up to 20000 ms for it to register.
        Robolectric.buildService(PushBindService.class, service).create().startCommand(0, 1);
        assertTrue(PushServer.current().awaitRegistered(20000));
        return main;
    }

    /** The push payload: one PushBean of the type, with content {"url": url}. */
    private static String message(int type, String url, String title) throws Exception {
        // content is JSON written into a string, not a nested object; alert is the title plus "!",
        // which becomes the notification text.
        JSONObject msg = new JSONObject().put("content", new JSONObject().put("url", url).toString())
                .put("title", title).put("alert", title + "!").put("count", 1);
        // An array of one bean whose msgId comes from the type; for example, type 1 gives "m1".
        return new JSONArray().put(new JSONObject().put("timestamp", 1L).put("domain", "dada.example")
                .put("msgId", "m" + type).put("type", type).put("message", msg)).toString();
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Waits for exactly count notifications, not at least count.
     */
    private static void waitForNotifications(final int count) {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifications().size() == count;
            }
        });
    }

    /** Taps the notification: its intent, delivered to the running MainActivity (singleTask). */
    private static void tap(Notification n, ActivityController<MainActivity> main) throws Exception {
        // Sending the contentIntent records an activity start, which is checked for the app's main
        // action and then handed to the running activity as a new intent.
        n.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.netease.dada.main", tapped.getAction());
        main.newIntent(tapped);
    }

    @Test
    public void urlEncodeWritesAnEmojiAsOneUtf8Character() {
        // The first character is three UTF-8 bytes and the surrogate pair one four-byte sequence,
        // in lowercase hex; the pair is not encoded as two separate characters.
        assertEquals("%e4%b8%ad%f0%9f%98%80", StringUtil.urlEncode("中\uD83D\uDE00"));
    }

    @Test
    public void pushedMessageOpensItsArticle() throws Exception {
        ActivityController<MainActivity> main = launch();
        // The docId in the URL's query ends up in the "article_MODEL" extra of the detail screen.
        PushServer.current().sendMessage("dada", message(1, "http://dada.example/open?action=article&docId=A100", "头条"));
        waitForNotifications(1);
        Notification n = notifications().get(0);
        assertEquals("头条", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("头条!", n.extras.getString(Notification.EXTRA_TEXT));
        tap(n, main);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("A100", ((ArticleBreifModel) opened.getSerializableExtra("article_MODEL")).docID);
    }

    @Test
    public void messageWithoutActionOnlyNotifiesAndOtherTypesAreSkipped() throws Exception {
        ActivityController<MainActivity> main = launch();
        // The type 2 message is sent first, yet only the type 1 one is notified.
        PushServer.current().sendMessage("dada", message(2, "http://dada.example/open?action=article&docId=A1", "类型二"));
        PushServer.current().sendMessage("dada", message(1, "http://dada.example/home", "没有动作"));
        waitForNotifications(1);
        assertEquals("没有动作", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        tap(notifications().get(0), main);
        // A URL with no action opens nothing on tap.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void signInBindsTheAccountAndSignOutUnbindsIt() throws Exception {
        final MainActivity main = launch().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Signed out, tapping the Me tab's indicator starts LoginActivity.
        shadowOf(shadowOf(tabs).getSpecByTag(CommonConstants.TAB_TITLE_3)).getIndicatorAsView().performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("dada_test@163.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("dada1234");
        login.findViewById(R.id.login).performClick();
        // The test grants READ_PHONE_STATE and reports the grant with request code 233 to let the
        // login finish.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.onRequestPermissionsResult(233, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A finished login binds account 10001 on the push server.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PushServer.current().boundAccounts().contains("10001");
            }
        });

        // Me tab → settings → "退出当前账号" → confirm
        shadowOf(shadowOf(tabs).getSpecByTag(CommonConstants.TAB_TITLE_3)).getIndicatorAsView().performClick();
        // The Me tab's content appears only after login, so the test waits for its settings
        // button.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.ib_setting) != null;
            }
        });
        main.findViewById(R.id.ib_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ListView) settings.findViewById(R.id.listView)).performItemClick(null, 4, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out unbinds the account, leaving no bound accounts.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PushServer.current().boundAccounts().isEmpty();
            }
        });
    }
}
