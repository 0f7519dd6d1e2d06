package com.obvario.com.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import cam.ac.com.R;

/**
 * A spinner dialog that the caller shows while a camera command runs.
 */
public class xLoadingDialog {
    public static Dialog createLoadingDialog(Context context) {
        // Not shown here; the caller calls show and dismiss.
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(new ProgressBar(context));
        // Back dismisses it.
        dialog.setCancelable(true);
        return dialog;
    }
}
