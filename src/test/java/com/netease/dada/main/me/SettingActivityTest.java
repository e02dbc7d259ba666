/*
 * Checks the settings list signed in and signed out. Signed in, rows 1 to 4 are clear cache,
 * feedback, contact and log out, with the version footer at 5. The cache row shows the size of a
 * planted 2048-byte file and clears it; the other rows open their screens, or log out after a
 * confirm. Signed out there is no log-out row, so the footer sits at 4 and tapping it does
 * nothing.
 */
package com.netease.dada.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.netease.dada.R;
import com.netease.dada.main.me.ui.FeedBackActivity;
import com.netease.dada.main.me.ui.SettingActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.webview.ContactDadaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Taps the row and returns the class of the activity it started; if nothing started, this
     * throws NullPointerException.
     */
    private static String opens(SettingActivity settings, ListView list, int position) {
        MeScreens.tap(list, list.getChildAt(position));
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsMeasureAndClearTheImageCacheOpenPagesAndLogOut() throws Exception {
        MeScreens.signIn("10001");
        // Glide and its disk cache are one instance per JVM: drop those an earlier test built on
        // its own (since deleted) storage.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Clearing the static wrapper makes the next Glide build create a new disk cache on this
        // test's storage.
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        // 2048 zero bytes in the loader directory, which the cache row should report as 2048 /
        // 1024 = "2.00KB".
        File cached = new File(Environment.getExternalStorageDirectory() + "/netease/dada/loader/picture.0");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.listView);
        // The size is computed asynchronously, so the test waits for it.
        StartApp.waitFor(() -> "2.00KB".equals(text(list, 1, R.id.tv_content)));
        assertEquals("清除缓存|反馈|与哒哒君成为好友|退出当前账号", text(list, 1, R.id.title) + "|" + text(list, 2, R.id.title)
                + "|" + text(list, 3, R.id.title) + "|" + text(list, 4, R.id.title));
        assertEquals("V1.0(Build:1)", text(list, 5, R.id.tv_version));

        MeScreens.tap(list, list.getChildAt(1));
        MeScreens.waitToast("清理完毕");
        assertFalse(cached.exists());
        // Clearing deletes the file and empties the size text.
        assertEquals("", text(list, 1, R.id.tv_content));

        assertEquals(FeedBackActivity.class.getName(), opens(settings, list, 2));
        MeScreens.tap(list, list.getChildAt(3));
        Intent contact = shadowOf(settings).getNextStartedActivity();
        assertEquals(ContactDadaActivity.class.getName(), contact.getComponent().getClassName());
        // the stand-in serves the page that the screen loads
        ViewGroup content = (ViewGroup) Robolectric.buildActivity(ContactDadaActivity.class, contact).setup().get()
                .findViewById(android.R.id.content);
        // Only the path of the URL the WebView loaded is kept and requested from dada.baseUrl, so
        // the check is that the StandInServer serves that page.
        String page = new URL(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl()).getPath();
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("dada.baseUrl") + page).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The \A delimiter makes the whole body one token.
        assertTrue(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("哒哒君"));

        MeScreens.tap(list, list.getChildAt(4));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定要退出?", shadowOf(confirm).getMessage().toString());
        // Confirming logs out, clears the login state and finishes the screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MeScreens.waitToast("成功退出");
        assertFalse(AppUtils.isLogined());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void signedOutThereIsNoLogoutRowAndTheVersionFooterDoesNothing() {
        // With no signIn, the list has five rows instead of six.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.listView);
        StartApp.waitFor(() -> list.getChildCount() == 5);
        assertEquals("V1.0(Build:1)", text(list, 4, R.id.tv_version));
        MeScreens.tap(list, list.getChildAt(4));
        // A tap on the footer neither shows a dialog nor starts an activity.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
