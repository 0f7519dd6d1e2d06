package com.hk.cam.Util;

import android.content.Context;

/**
 * The camera family the app talks to, and the one found last time.
 */
public class SharedPreferencesMaganger {
    public static final int LuDeviceType_none = 0;
    public static final int LuDeviceType_nvt = 1;
    public static final int LuDeviceType_hisi = 2;

    /**
     * Family of the connected camera for this run; screens pick hisi or nvt calls by it. None
     * until it is set.
     */
    public static int g_deviceType = LuDeviceType_none;

    /** No saved type reads as hisi, so a first start tries the hisi probe before the nvt one. */
    public static int getLastDevType(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt("lastDevType", LuDeviceType_hisi);
    }

    public static void setLastDevType(Context context, int type) {
        // apply writes to disk in the background, but getLastDevType sees the new value at once.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putInt("lastDevType", type).apply();
    }
}
