package com.obvario.com.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * nvt camera commands. Each constant is a request relative to the camera's address; those that
 * end in "&par=" or "&str=" take their value appended, for example SetRecordSize + 2.
 */
public class HttpUtils {
    /** The camera's address; a camera on the phone's WiFi answers here. */
    public static String g_cameraUrl = "http://192.168.1.254";

    /**
     * Every request is custom=1 with a cmd number; values follow &par= or &str=.
     */
    private static final String CMD = "/?custom=1&cmd=";

    public static final String Captrue = CMD + "1001";
    /**
     * Here par 1 starts and 0 stops, unlike the on/off switches below.
     */
    public static final String RecordStart = CMD + "2001&par=1";
    public static final String RecordStop = CMD + "2001&par=0";
    public static final String SetRecordSize = CMD + "2002&par=";
    public static final String MotionDetection = CMD + "2006&par=";
    // Switches read 0 for on, as the status reply (3014) gives them.
    public static final String AudioStart = CMD + "2007&par=0";
    public static final String AudioStop = CMD + "2007&par=1";
    public static final String ShowData = CMD + "2008&par=0";
    public static final String CloseData = CMD + "2008&par=1";
    public static final String PreviewStart = CMD + "2015&par=1";
    public static final String PreviewStop = CMD + "2015&par=0";
    public static final String GetRecordTime = CMD + "2016";
    public static final String GetRecordState = CMD + "2018";
    public static final String FrameRateLevel = CMD + "2019&par=";
    public static final String DetectionStart = CMD + "2020&par=0";
    public static final String DetectionStop = CMD + "2020&par=1";
    /**
     * par 0 is photo mode and 1 is video mode.
     */
    public static final String ChangeModeCaptrue = CMD + "3001&par=0";
    public static final String ChangeModeRecord = CMD + "3001&par=1";
    /**
     * str takes text, for example the new WiFi password.
     */
    public static final String SetWifi = CMD + "3004&str=";
    public static final String SetDate = CMD + "3005&str=";
    public static final String SetTime = CMD + "3006&str=";
    public static final String Format = CMD + "3010&par=1";
    public static final String FactoryDefault = CMD + "3011";
    public static final String GetVersion = CMD + "3012";
    public static final String UpdateHardWare = CMD + "3013";
    public static final String GetCurrentStatus = CMD + "3014";
    public static final String FileList = CMD + "3015";
    public static final String CheckIsUse = CMD + "3016";
    public static final String FreeMemory = CMD + "3017";
    public static final String ReconnectWifi = CMD + "3018";
    public static final String GetBattery = CMD + "3019";
    public static final String GetSDFull = CMD + "3024";
    public static final String GetSpliteTime = CMD + "3032";
    public static final String CycleRecord = CMD + "3033&par=";
    public static final String ShowSsid = CMD + "3034&par=0";
    public static final String CloseShowSsid = CMD + "3034&par=1";
    public static final String TotalMemory = CMD + "3037";

    /** GETs the request from the camera; "" when the camera can't be reached. */
    public static String submitGetData(String request) {
        // request must start with "/", as the constants do.
        return get(g_cameraUrl + request);
    }

    /** The body of a GET with short timeouts; "" when there is no answer. */
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            // 3 s to connect and 5 s per read, so an absent camera gives "" instead of hanging.
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads to the end and decodes the body as UTF-8.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // An HTTP error status also throws from getInputStream, so callers can't tell no
            // answer, an error or an empty body apart.
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including after the body is returned.
                conn.disconnect();
            }
        }
    }
}
