package com.obvario.com.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that shows at once: short, or long when isShort is false.
 */
public class xAlarmToast {
    public static void makeText(Context context, int resId, boolean isShort) {
        // Shown at once, so the caller gets no Toast to keep or cancel.
        Toast.makeText(context, resId, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
