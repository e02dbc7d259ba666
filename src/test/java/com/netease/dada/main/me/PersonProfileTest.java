/*
 * Covers the profile screen opened from the Me tab's header: setting an avatar, renaming and
 * choosing sex. The camera path is followed up to the crop screen. For that, a ResolveInfo for
 * ACTION_IMAGE_CAPTURE and the MediaScanner provider are registered so the capture intent can be
 * built. The album path goes through FaceClippingActivity, whose result is handed back to the
 * profile so it uploads to the StandInServer and saves the URL. The nickname and sex tests check
 * the refusal toasts, the server's user record and the refreshed rows.
 */
package com.netease.dada.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.common.UI.customView.FaceClippingActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.me.ui.PersonProfileActivity;
import com.netease.dada.main.me.ui.UpdateUserNameActivity;
import com.netease.dada.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileTest {

    /** The profile screen as the Me tab's header opens it, once its three rows are filled. */
    private static ListView openProfile(MainActivity main) {
        // The header click starts the profile intent, which is then built and resumed by hand.
        main.findViewById(R.id.ll_head).performClick();
        PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) profile.findViewById(R.id.listView);
        // Rows are filled asynchronously; the tests use 0 as avatar, 1 as nickname and 2 as sex.
        StartApp.waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    private static String text(ListView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Returns the latest dialog, so a tap that opens nothing returns whatever dialog was shown
     * before, which sexIsChosenOnceAfterAWarning relies on.
     */
    private static Dialog tapRow(ListView rows, int row) {
        MeScreens.tap(rows, rows.getChildAt(row));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAvatarFromCameraOrAlbumIsCroppedSquareUploadedAndSaved() throws Exception {
        MeScreens.signIn("10001");
        ListView rows = openProfile(MeScreens.openMeTab());
        ShadowActivity profile = shadowOf((Activity) rows.getContext());

        // Camera: the photo it writes where the app asked goes to the crop screen.
        ResolveInfo camera = new ResolveInfo();
        // Without a resolvable camera activity the intent could not be started; the
        // assertNotEquals below shows the camera-error toast was not shown.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(rows.getContext().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        tapRow(rows, 0).findViewById(R.id.camera_take).performClick();
        assertNotEquals("相机调用错误", ShadowToast.getTextOfLatestToast());
        Intent shot = profile.getNextStartedActivityForResult().intent;
        // The app passed a file Uri as EXTRA_OUTPUT; a JPEG is written at its path before
        // RESULT_OK is returned, as a camera would.
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePicture(photo);
        profile.receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = profile.getNextStartedActivityForResult().intent;
        assertEquals(FaceClippingActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets that same file Uri as its "path" extra.
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra("path"));

        // Album: the picked picture is cropped, uploaded and saved as the avatar.
        tapRow(rows, 0).findViewById(R.id.select_album).performClick();
        Intent pick = profile.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writePicture(picked);
        // The picker's result carries the picked file's Uri as its data.
        profile.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop = profile.getNextStartedActivityForResult().intent;
        FaceClippingActivity clip = Robolectric.buildActivity(FaceClippingActivity.class, crop).setup().get();
        // Confirming the crop; its result code and intent are handed back to the profile by hand,
        // since each activity here was built separately.
        clip.rightButton.performClick();
        profile.receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        MeScreens.waitToast("修改成功");

        String url = MeScreens.user("10001").avatar;
        // The server's avatar URL lies under /upload/ and matches the one saved in the local user
        // model.
        assertTrue(url, url.contains("/upload/"));
        assertEquals(url, AppUtils.getUserModel().avatarURL);
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // A 300x200 picture comes back 200x200, so the upload is the square crop.
            assertEquals("200x200", uploaded.getWidth() + "x" + uploaded.getHeight());
        }
    }

    /**
     * Parent directories are created first; a blank 300x200 bitmap is saved as a JPEG at quality
     * 90.
     */
    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The media provider as a camera intent needs it: apps below Android 11 have a file:// output registered. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any method with a Bundle whose EXTRA_STREAM is a file Uri for the path given as
         * arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded; the other operations report no rows and no
         * changes.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void nicknameRefusalsThenTheNewNameReachesProfileAndHeader() {
        MeScreens.signIn("10001");
        MainActivity main = MeScreens.openMeTab();
        ListView rows = openProfile(main);
        assertEquals("哒哒测试君", text(rows, 1));
        tapRow(rows, 1);
        UpdateUserNameActivity edit = Robolectric.buildActivity(UpdateUserNameActivity.class,
                shadowOf((Activity) rows.getContext()).getNextStartedActivity()).setup().get();
        EditText field = (EditText) edit.findViewById(R.id.et_nickname);
        assertEquals("哒哒测试君", field.getText().toString());
        // Each pair holds the input and its toast: a blank name, a name with '#', and a
        // 13-character name over the limit.
        String[][] refused = {{"  ", "昵称不可以为空"}, {"哒哒#1", "昵称含有特殊字符，请重新输入"},
                {"一二三四五六七八九十一二三", "昵称超过长度限制"}};
        for (String[] r : refused) {
            field.setText(r[0]);
            edit.rightButton.performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // The refusals left the server's record untouched.
        assertEquals("哒哒测试君", MeScreens.user("10001").nickname);

        field.setText("新名字dada");
        edit.rightButton.performClick();
        MeScreens.waitToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("新名字dada", MeScreens.user("10001").nickname);
        // The profile row refreshes asynchronously, so it is waited for before the Me tab header
        // is checked.
        StartApp.waitFor(() -> "新名字dada".equals(text(rows, 1)));
        assertEquals("新名字dada", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void sexIsChosenOnceAfterAWarning() {
        MeScreens.signIn("10001");
        ListView rows = openProfile(MeScreens.openMeTab());
        // An unset sex shows as empty.
        assertEquals("", text(rows, 2));
        tapRow(rows, 2);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交后不可以修改", shadowOf(warning).getMessage().toString());
        // The sex choice is reachable only through the warning's positive button; the choice
        // dialog reuses the camera_take and select_album views for its two options.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        TextView male = (TextView) choice.findViewById(R.id.camera_take);
        assertEquals("男|女", male.getText() + "|" + ((TextView) choice.findViewById(R.id.select_album)).getText());
        male.performClick();
        MeScreens.waitToast("修改成功");
        // Picking the first option stores 1 on the server.
        assertEquals(1, MeScreens.user("10001").sex);
        StartApp.waitFor(() -> "男".equals(text(rows, 2)));
        // Once chosen, the row hides its arrow.
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.tv_arrow).getVisibility());

        // A second tap opens nothing new, so the latest dialog is still the earlier choice dialog.
        assertSame("no second choice", choice, tapRow(rows, 2));
    }
}
