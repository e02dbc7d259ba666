/*
 * Rights a camera photo on disk by reading its EXIF orientation, rotating the decoded bitmap and
 * overwriting the same file as a JPEG.
 */
package com.netease.dada.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;

/**
 * Picture file helpers.
 */
public class ImageUtils {

    /**
     * Turns a camera JPEG upright: when its EXIF orientation says it is rotated, the picture is
     * rotated and written back to the same path. Returns whether it was rotated.
     */
    public static boolean needRotate(String path) {
        try {
            // A file with no orientation tag reads as NORMAL and is left untouched.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            } else {
                // Flipped and transposed orientations also return false without changing the file.
                return false;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return false;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // filter true smooths the rotated pixels; the result is a new bitmap.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(path);
            // The rewritten file is saved at quality 90 and carries no EXIF data, so a second call
            // finds no rotation and returns false instead of turning it again.
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (Exception e) {
            // Any failure, such as an unreadable path, is logged and reported as false.
            LogUtils.e(e.getMessage());
            return false;
        }
    }
}
