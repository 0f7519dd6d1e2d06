/*
 * Talks to a hisi camera over HTTP: the getters and commands each build a cgi URL from g_deviceIP,
 * send it through HttpUtils.get and read the reply's var lines into a key map via cgi. Getters
 * turn that map into models or plain values, and commands reduce it to its result key. g_deviceIP
 * is static state read on every request, so guessDeviceIP or a direct assignment must come first
 * to reach a camera at another address than the default.
 */
package com.obvario.com.net.hisi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.obvario.com.net.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * hisi camera calls: GET http://camera/cgi-bin/hisnet/name.cgi?-key=value, answered with lines
 * var key="value";. Getters give null, 0 or false when the camera can't be reached; commands give
 * 0 on success, else -1. The Context arguments may be null.
 */
public class LuHisiDataCenter {
    /** The camera's address; guessDeviceIP replaces it with the WiFi gateway when one is known. */
    public static String g_deviceIP = "192.168.0.1";

    /**
     * The list order is the index that getVideoResolution returns and setVideoResolution takes.
     */
    private static final List<String> RESOLUTIONS = Arrays.asList("1080P", "720P");
    private static final List<String> FPS = Arrays.asList("30", "25");
    private static final String[] FPS_LEVELS = {"60", "30", "25"};
    /**
     * Matches one line of the form var key="value"; with the key in group 1 and the quoted text,
     * which can't itself hold a quote, in group 2; find skips any text of another shape.
     */
    private static final Pattern VAR = Pattern.compile("var (\\w+)=\"([^\"]*)\";");

    /**
     * Needs a non-null context. DhcpInfo.gateway keeps the first octet in its lowest byte, so
     * octets are read from the low end: 0x0100A8C0 gives 192.168.0.1. The last shift is unsigned
     * so a top octet of 128 or more doesn't come out negative. A gateway of 0 keeps the previous
     * address.
     */
    public static void guessDeviceIP(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp != null && dhcp.gateway != 0) {
            int g = dhcp.gateway;
            g_deviceIP = (g & 0xff) + "." + (g >> 8 & 0xff) + "." + (g >> 16 & 0xff) + "." + (g >>> 24);
        }
    }

    /** The reply's values by key; null when the camera gives none. */
    private static Map<String, String> cgi(String name, String... args) {
        // args come in key, value pairs, each written as -key=value: cgi("getcommparam", "type",
        // "loop") asks for .../hisnet/getcommparam.cgi?-type=loop. An odd count throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder url = new StringBuilder("http://" + g_deviceIP + "/cgi-bin/hisnet/" + name + ".cgi");
        for (int i = 0; i < args.length; i += 2) {
            url.append(i == 0 ? "?-" : "&-").append(args[i]).append('=').append(args[i + 1]);
        }
        Map<String, String> values = new HashMap<String, String>();
        Matcher m = VAR.matcher(HttpUtils.get(url.toString()));
        while (m.find()) {
            values.put(m.group(1), m.group(2));
        }
        // A reply without any var line gives null, which every caller treats as the camera giving
        // nothing.
        return values.isEmpty() ? null : values;
    }

    private static int command(String name, String... args) {
        Map<String, String> r = cgi(name, args);
        // Only a result of exactly "0" is success; a missing result key or a null map gives -1.
        return r != null && "0".equals(r.get("result")) ? 0 : -1;
    }

    /**
     * Single settings are read through getcommparam and written through setcommparam, with type
     * naming the setting.
     */
    private static String getParam(String type) {
        Map<String, String> r = cgi("getcommparam", "type", type);
        return r == null ? null : r.get("value");
    }

    private static int setParam(String type, String value) {
        return command("setcommparam", "type", type, "value", value);
    }

    /**
     * true is sent as "1", false as "0"; the boolean getters read only "1" as true, so null or any
     * other text is false.
     */
    private static int setParam(String type, boolean on) {
        return setParam(type, on ? "1" : "0");
    }

    /**
     * A null, empty or non-numeric text gives 0, so a missing key reads the same as a reported 0.
     */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static LuDeviceAttributeModel getDeviceAttr(Context context) {
        Map<String, String> r = cgi("getdeviceattr");
        if (r == null) {
            return null;
        }
        LuDeviceAttributeModel model = new LuDeviceAttributeModel();
        model.firmwareVersion = r.get("softversion");
        return model;
    }

    public static LuSDInfoModel getSdState(Context context) {
        Map<String, String> r = cgi("getsdstate");
        if (r == null) {
            return null;
        }
        LuSDInfoModel model = new LuSDInfoModel();
        model.sdState = toInt(r.get("sdstate"));
        // Capacities stay the camera's own strings, unparsed.
        model.freeCapacity = r.get("freecapacity");
        model.totalCapacity = r.get("totalcapacity");
        return model;
    }

    public static LuBatteryModel getBatteryInfo(Context context) {
        Map<String, String> r = cgi("getbatterycapacity");
        if (r == null) {
            return null;
        }
        LuBatteryModel model = new LuBatteryModel();
        model.capacity = toInt(r.get("capacity"));
        model.bCharge = "1".equals(r.get("charge"));
        return model;
    }

    public static int getRecordedSecond(Context context) {
        Map<String, String> r = cgi("getrecordtime");
        // 0 both when nothing is recorded and when the camera gives no reply.
        return r == null ? 0 : toInt(r.get("recordsecond"));
    }

    public static int getMovieSplit(Context context) {
        return toInt(getParam("split"));
    }

    public static boolean getLoopRecordState(Context context) {
        return "1".equals(getParam("loop"));
    }

    public static int setLoopRecordState(Context context, boolean on) {
        return setParam("loop", on);
    }

    public static boolean getShowDateState(Context context) {
        return "1".equals(getParam("osd"));
    }

    public static int setShowDateState(Context context, boolean on) {
        return setParam("osd", on);
    }

    public static boolean getAudioEncode(Context context) {
        return "1".equals(getParam("audio"));
    }

    public static int setAudioEncode(Context context, boolean on) {
        return setParam("audio", on);
    }

    public static boolean getLEDState(Context context) {
        return "1".equals(getParam("led"));
    }

    public static int setLEDState(Context context, boolean on) {
        return setParam("led", on);
    }

    /** An index into 1080P, 720P. */
    public static int getVideoResolution(Context context) {
        // indexOf gives -1 for a null or unlisted value and Math.max turns that into 0: "720P"
        // gives 1, anything unknown reads as 1080P.
        return Math.max(0, RESOLUTIONS.indexOf(getParam("resolution")));
    }

    public static int setVideoResolution(Context context, int index) {
        // index must be 0 or 1; anything else throws IndexOutOfBoundsException before any request
        // goes out.
        return setParam("resolution", RESOLUTIONS.get(index));
    }

    /** An index into 30FPS, 25FPS. */
    public static int getFPS(Context context) {
        return Math.max(0, FPS.indexOf(getParam("fps")));
    }

    /** level counts from 60, 30, 25 FPS. */
    public static int setFPS(Context context, int level) {
        // Levels 0, 1 and 2 send "60", "30" and "25"; any other level throws
        // ArrayIndexOutOfBoundsException.
        return setParam("fps", FPS_LEVELS[level]);
    }

    public static int startRecord(Context context, boolean start) {
        return command(start ? "startrecord" : "stoprecord");
    }

    public static int doCapture(Context context) {
        return command("capture");
    }

    public static int formatSDCard(Context context) {
        return command("format");
    }

    public static int restoreFactorySettings(Context context) {
        return command("reset");
    }

    /** time as WheelMain.getHisiTime gives it. */
    public static int setSystemTime(Context context, String time) {
        return command("setsystime", "time", time);
    }

    public static int setWifiPassword(Context context, String password) {
        return command("setwifi", "wifikey", password);
    }

    public static int registerClient(Context context) {
        return command("client", "operation", "register");
    }

    public static int unregisterClient(Context context) {
        return command("client", "operation", "unregister");
    }

    /** The paths of the camera's files, in the camera's order. */
    public static List<String> getFileList(Context context) {
        Map<String, String> r = cgi("getfilelist");
        List<String> paths = new ArrayList<String>();
        // The empty check keeps an empty filelist from becoming one empty path, as "".split(",")
        // gives [""].
        if (r != null && !r.get("filelist").isEmpty()) {
            paths.addAll(Arrays.asList(r.get("filelist").split(",")));
        }
        return paths;
    }

    /** A file's "create" time, "size" in bytes and "u8Flag" (1 when locked). */
    public static Map<String, String> getFileInfo(Context context, String path) {
        // The raw key map from cgi, or null when the camera gives nothing.
        return cgi("getfileinfo", "name", path);
    }

    public static String getDownloadUrlFromFileName(String path) {
        return "http://" + g_deviceIP + path;
    }
}
