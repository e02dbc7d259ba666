/*
 * Reads a picture from a content Uri at reduced size, previews it in a screen-wide square, and on
 * the right action-bar button crops the centre square, shrinks it and writes a JPEG under external
 * storage. decode runs once in onCreate, and the Bitmap it returns is kept in the bitmap field for
 * saveClip to crop later. The preview's CENTER_CROP and saveClip's centred square select the same
 * region.
 */
package com.netease.dada.common.UI.customView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a picture to a square avatar. Started for result with "path" (the picture's Uri); shows
 * the centred square that will be kept, and "确定" saves it as a JPEG and returns its file path as
 * "i8". A picture that cannot be read closes the screen with no result.
 */
public class FaceClippingActivity extends BaseActivity {

    /** Longest side read from the picture, and the side of the saved avatar, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int AVATAR_SIDE = 400;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("path");
        // A missing Uri and an unreadable picture both end in the toast and finish below.
        bitmap = uri == null ? null : decode(uri);
        if (bitmap == null) {
            ToastUtil.showToastShort("图片读取失败");
            finish();
            return;
        }
        setImgTextActionBar(-1, R.drawable.icon_back, "确定");
        nameView.setText("裁剪头像");

        // A square view with CENTER_CROP shows exactly the part that is kept.
        int side = getResources().getDisplayMetrics().widthPixels;
        FrameLayout root = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(side, side);
        params.gravity = android.view.Gravity.CENTER;
        root.addView(imageView, params);
        setContentView(root);
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so a huge picture is never decoded whole.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample until the longer side fits MAX_SIDE. For example, 4000x3000 gives
            // 4000, 2000, then 1000, so sample is 4 and the bitmap is 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options, because the first pass left inJustDecodeBounds set.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every view; only the right button saves here.
        if (v.getId() == R.id.rightButton) {
            String path = saveClip();
            if (path != null) {
                Intent data = new Intent();
                data.putExtra("i8", path);
                setResult(RESULT_OK, data);
                finish();
            } else {
                ToastUtil.showToastShort("保存失败,请重试");
            }
        }
    }

    /**
     * Saves the centred square, scaled to AVATAR_SIDE, next to the camera's pictures.
     */
    private String saveClip() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centres the square: for example, 1000x750 gives side 750 at x 125, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        // Shrinks to AVATAR_SIDE but never enlarges: a 750 square becomes 400x400, while a 300
        // square stays 300.
        Bitmap avatar = Bitmap.createScaledBitmap(square, Math.min(side, AVATAR_SIDE), Math.min(side, AVATAR_SIDE), true);
        File dir = new File(Environment.getExternalStorageDirectory() + "/netease/dada/image/");
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream throws
        // and null is returned.
        dir.mkdirs();
        // A millisecond timestamp gives each save its own file name.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }
}
