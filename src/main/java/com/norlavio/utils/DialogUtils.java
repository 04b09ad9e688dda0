package com.norlavio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog for the running request.
 */
public class DialogUtils {
    private static ProgressDialog dialog;

    public static void Show(Context context, String msg) {
        // Any earlier dialog is closed first, so at most one exists.
        cancle();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // The user cannot dismiss it; only cancle() closes it.
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // a plain Context has no window to show it in
            dialog = null;
        }
    }

    public static void cancle() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
            // Cleared even when dismiss fails, so the next Show starts clean.
            dialog = null;
        }
    }
}
