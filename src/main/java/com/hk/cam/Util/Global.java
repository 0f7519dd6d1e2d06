package com.hk.cam.Util;

import cam.ac.com.BuildConfig;

/**
 * The OEM this build is for.
 */
public class Global {
    public static final int g_oem_pvcamwifi = 4;
    /**
     * Fixed per build by BuildConfig; code compares it with the g_oem_ constants.
     */
    public static int g_current_oem = BuildConfig.g_current_oem;
}
