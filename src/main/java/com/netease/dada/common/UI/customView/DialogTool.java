/*
 * Builds and shows three kinds of dialog. The first is a two-button AlertDialog that reports the
 * choice through DialogClickListener. The second is an item list that reports the tapped index
 * through the platform click listener. The third is a plain Dialog around a layout resource, which
 * the caller fills in through DialogInitListener before it shows. The instance methods are reached
 * through the single static instance, while showCustomDialog is static and returns its Dialog so
 * the caller can dismiss it.
 */
package com.netease.dada.common.UI.customView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

/**
 * Confirmation, list and custom-layout dialogs.
 */
public class DialogTool {

    /**
     * Created eagerly and holding no state, so every caller shares the same object.
     */
    private static final DialogTool instance = new DialogTool();

    public static DialogTool getInstance() {
        return instance;
    }

    public interface DialogClickListener {
        void onLeftClick();

        void onRightClick();

        void onCancel();
    }

    public interface DialogInitListener {
        void onDialogInitListener(Dialog dialog);
    }

    /**
     * A message with two buttons: left (leftText) and right (rightText); closing it otherwise
     * calls onCancel.
     */
    public void showNormalDialog(Context context, final DialogClickListener listener, String message, String leftText, String rightText) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLeftClick();
                    }
                })
                .setNegativeButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRightClick();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * A list of items; listener gets the chosen index. An empty title shows none.
     */
    public void showDialogList(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title and an empty title both skip setTitle.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, listener).show();
    }

    /**
     * Shows layoutRes in a dialog after listener has set up its views. width and height are in
     * pixels; 0 keeps the layout's own size.
     */
    public static Dialog showCustomDialog(Context context, int layoutRes, int width, int height, DialogInitListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        // For example, width 600 and height 0 set only the window width to 600 px and leave the
        // height as the window had it.
        if (width != 0 || height != 0) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (width != 0) {
                params.width = width;
            }
            if (height != 0) {
                params.height = height;
            }
            window.setAttributes(params);
        }
        // The listener runs after setContentView, so findViewById on the dialog finds the layout's
        // views, and before show.
        if (listener != null) {
            listener.onDialogInitListener(dialog);
        }
        dialog.show();
        return dialog;
    }
}
