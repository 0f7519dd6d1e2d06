package com.obvario.com.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast that the caller shows.
 */
public class xToast {
    public static Toast makeText(Context context, int resId) {
        // Not shown here; the caller must call show on the result.
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }
}
