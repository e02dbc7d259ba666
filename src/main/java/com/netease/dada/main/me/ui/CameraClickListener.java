/*
 * Starts a camera capture for the avatar: it builds a timestamped jpg path under external storage,
 * stores it on the activity, asks AppUtils.takePicture to shoot there and closes the dialog.
 */
package com.netease.dada.main.me.ui;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import com.netease.dada.util.AppUtils;
import com.netease.dada.util.ToastUtil;

class CameraClickListener implements View.OnClickListener {
    final Dialog dialog;
    final AvatarDialogInitListener listener;

    CameraClickListener(AvatarDialogInitListener avatarDialogInitListener, Dialog dialog) {
        listener = avatarDialogInitListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.activity.imagePath = Environment.getExternalStorageDirectory().toString() + "/netease/dada/image/" + System.currentTimeMillis() + ".jpg";
        int state = AppUtils.takePicture(listener.activity, listener.activity.imagePath);
        // A return of -1 from takePicture shows an error toast; the dialog closes either way.
        if (state == -1) {
            ToastUtil.showToastShort("相机调用错误");
        }
        dialog.dismiss();
    }
}
