package com.obvario.com.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One progress dialog at a time: showMsg replaces the one showing, close dismisses it.
 */
public class xProgressDialog {
    private static ProgressDialog dialog;

    public static void showMsg(String msg, Context context, DialogInterface.OnKeyListener onKey) {
        // Dismisses any dialog still up, so only the newest one is kept.
        close();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Back does not dismiss it; key presses go to onKey instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(onKey);
        dialog.show();
    }

    public static void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
