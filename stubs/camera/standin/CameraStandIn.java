/*
 * Stand-in for the WiFi camera, a device we can't ship. One small program plays an nvt or a hisi
 * camera on 127.0.0.1, written from the app's calls: it keeps the camera's state, changes it on
 * each command, answers each query from it and serves its video and photo files. Tests start it
 * in-process and read or set its public state; alone it runs as
 *   java -cp target/test-classes standin.CameraStandIn nvt|hisi "<model>" <port, 0 for any free one>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CameraStandIn {
    private static final List<String> RESOLUTIONS = Arrays.asList("1080P", "720P", "WVGA");
    private static final List<String> FPS = Arrays.asList("60", "30", "25");

    public final boolean hisi;
    public final String model;
    private final HttpServer server;

    // Switches are true for on; the nvt replies turn them into 0 for on.
    public volatile boolean recording;
    public volatile long recordStart;
    public volatile int mode;
    public volatile boolean detecting, mic, dateStamp, ssidStamp, led, loop;
    public volatile int resolution, fpsLevel, splitSeconds;
    public volatile int capacity = 100;
    public volatile boolean charging;
    public volatile boolean cardIn = true, sdFull, firmwareOnCard, photoMode;
    public volatile long freeBytes = 6L << 30, totalBytes = 8L << 30;
    public volatile String date = "", time = "", wifiPassword = "12345678";
    /** The card's files by download path, in the order listed, and the paths that are locked. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    public final Set<String> locked = Collections.synchronizedSet(new HashSet<String>());

    public CameraStandIn(boolean hisi, String model, int port) throws IOException {
        this.hisi = hisi;
        this.model = model;
        reset();
        String dir = hisi ? "/sd/" : "/CARDV/";
        addFile(dir + "MOVIE/2026_1212_100000.MP4", 3000);
        addFile(dir + "MOVIE/2026_1212_101000.MP4", 5000);
        addFile(dir + "PHOTO/2026_1212_102000.JPG", 1200);
        locked.add(dir + "MOVIE/2026_1212_100000.MP4");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CameraStandIn camera = new CameraStandIn(args[0].equals("hisi"), args[1], Integer.parseInt(args[2]));
        System.out.println(args[0] + " camera " + camera.model + " on " + camera.address());
    }

    /** host:port, for the app's address settings. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Factory settings. */
    public void reset() {
        mode = 0;
        detecting = false;
        mic = dateStamp = loop = led = true;
        ssidStamp = false;
        resolution = 0;
        fpsLevel = 1;
        splitSeconds = 180;
    }

    public int seconds() {
        return recording ? (int) ((System.currentTimeMillis() - recordStart) / 1000) : 0;
    }

    public void addFile(String path, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + path.length());
        }
        files.put(path, data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0].replaceFirst("^-", ""), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body;
        if (!hisi && path.equals("/") && query.containsKey("cmd")) {
            body = nvt(Integer.parseInt(query.get("cmd")), query).getBytes(StandardCharsets.UTF_8);
        } else if (hisi && path.startsWith("/cgi-bin/hisnet/")) {
            body = hisi(path.substring(16).replace(".cgi", ""), query).getBytes(StandardCharsets.UTF_8);
        } else {
            body = files.get(path);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static String bit(boolean on) {
        return on ? "1" : "0";
    }

    private static String reply(int cmd, int status, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + extra + "</Function>\n";
    }

    private static String value(int cmd, long value) {
        return reply(cmd, 0, "<Value>" + value + "</Value>\n");
    }

    private String nvt(int cmd, Map<String, String> q) {
        int par = q.containsKey("par") ? Integer.parseInt(q.get("par")) : -1;
        boolean on = par == 0;
        boolean ok = true;
        switch (cmd) {
            case 1001:
                ok = cardIn && photoMode && !recording;
                if (ok) {
                    addFile("/CARDV/PHOTO/2026_1212_" + (110000 + files.size()) + ".JPG", 1500);
                }
                break;
            case 2001:
                ok = cardIn || par == 0;
                if (ok && recording != (par == 1)) {
                    recording = par == 1;
                    recordStart = System.currentTimeMillis();
                }
                break;
            case 2002:
                resolution = par;
                break;
            case 2006:
                mode = par;
                break;
            case 2007:
                mic = on;
                break;
            case 2008:
                dateStamp = on;
                break;
            case 2015:
            case 3016:
            case 3018:
                break;
            case 2016:
                return value(cmd, seconds());
            case 2018:
                return value(cmd, recording ? 2 : 0);
            case 2019:
                fpsLevel = par;
                break;
            case 2020:
                detecting = on;
                break;
            case 3001:
                photoMode = par == 0;
                break;
            case 3004:
                wifiPassword = q.get("str");
                break;
            case 3005:
                date = q.get("str");
                break;
            case 3006:
                time = q.get("str");
                break;
            case 3010:
                ok = format();
                break;
            case 3011:
                reset();
                break;
            case 3012:
                return reply(cmd, 0, "<String>" + model + "_V1.0</String>\n");
            case 3013:
                ok = firmwareOnCard;
                break;
            case 3014:
                StringBuilder status = new StringBuilder();
                int[][] pairs = {{2002, resolution}, {2006, mode}, {2007, mic ? 0 : 1}, {2008, dateStamp ? 0 : 1},
                        {2019, fpsLevel}, {2020, detecting ? 0 : 1}, {3033, loop ? 0 : 1}, {3034, ssidStamp ? 0 : 1}};
                for (int[] pair : pairs) {
                    status.append("<Cmd>").append(pair[0]).append("</Cmd>\n<Status>").append(pair[1]).append("</Status>\n");
                }
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + status + "</Function>\n";
            case 3015:
                StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                synchronized (files) {
                    for (Map.Entry<String, byte[]> file : files.entrySet()) {
                        String p = file.getKey();
                        list.append("<ALLFile><File>\n<NAME>").append(p.substring(p.lastIndexOf('/') + 1))
                                .append("</NAME>\n<FPATH>A:").append(p.replace('/', '\\'))
                                .append("</FPATH>\n<SIZE>").append(file.getValue().length)
                                .append("</SIZE>\n<TIME>2026/12/12 10:00:00</TIME>\n<ATTR>")
                                .append(locked.contains(p) ? 33 : 32).append("</ATTR>\n</File>\n</ALLFile>\n");
                    }
                }
                return list + "</LIST>\n";
            case 3017:
                return value(cmd, freeBytes);
            case 3019:
                return value(cmd, charging ? 4 : capacity >= 80 ? 0 : capacity >= 50 ? 1 : capacity >= 20 ? 2 : 3);
            case 3024:
                return value(cmd, sdFull ? 0 : -1);
            case 3032:
                return value(cmd, splitSeconds);
            case 3033:
                loop = on;
                break;
            case 3034:
                ssidStamp = on;
                break;
            case 3037:
                return value(cmd, totalBytes);
            default:
                return reply(cmd, -256, "");
        }
        return reply(cmd, ok ? 0 : -1, "");
    }

    private boolean format() {
        if (cardIn) {
            files.clear();
            locked.clear();
            sdFull = false;
            freeBytes = totalBytes;
        }
        return cardIn;
    }

    private static String vars(Object... keyValues) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            out.append("var ").append(keyValues[i]).append("=\"").append(keyValues[i + 1]).append("\";\n");
        }
        return out.toString();
    }

    private String hisi(String name, Map<String, String> q) {
        boolean ok = true;
        switch (name) {
            case "getdeviceattr":
                return vars("softversion", model + "_V1.0");
            case "getsdstate":
                return vars("sdstate", !cardIn ? 1 : sdFull ? 2 : 0, "freecapacity", (freeBytes >> 20) + "MB",
                        "totalcapacity", (totalBytes >> 20) + "MB");
            case "getbatterycapacity":
                return vars("capacity", capacity, "charge", charging ? 1 : 0);
            case "getrecordtime":
                return vars("recordsecond", seconds());
            case "getcommparam":
                return vars("value", param(q.get("type")));
            case "setcommparam":
                ok = setParam(q.get("type"), q.get("value"));
                break;
            case "startrecord":
            case "stoprecord":
                ok = cardIn || name.equals("stoprecord");
                if (ok && recording != name.equals("startrecord")) {
                    recording = name.equals("startrecord");
                    recordStart = System.currentTimeMillis();
                }
                break;
            case "capture":
                ok = cardIn;
                if (ok) {
                    addFile("/sd/PHOTO/2026_1212_" + (110000 + files.size()) + ".JPG", 1500);
                }
                break;
            case "format":
                ok = format();
                break;
            case "reset":
                reset();
                break;
            case "setsystime":
                String t = q.get("time");
                date = t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
                time = t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14);
                break;
            case "setwifi":
                wifiPassword = q.get("wifikey");
                break;
            case "client":
                break;
            case "getfilelist":
                synchronized (files) {
                    return vars("filelist", String.join(",", files.keySet()));
                }
            case "getfileinfo":
                byte[] file = files.get(q.get("name"));
                if (file == null) {
                    return "";
                }
                return vars("create", "2026/12/12 10:00:00", "size", file.length, "u8Flag",
                        locked.contains(q.get("name")) ? 1 : 0);
            default:
                return "";
        }
        return vars("result", ok ? 0 : -1);
    }

    private String param(String type) {
        switch (type) {
            case "split":
                return String.valueOf(splitSeconds);
            case "loop":
                return bit(loop);
            case "osd":
                return bit(dateStamp);
            case "audio":
                return bit(mic);
            case "led":
                return bit(led);
            case "resolution":
                return RESOLUTIONS.get(resolution);
            case "fps":
                return FPS.get(fpsLevel);
            default:
                return "";
        }
    }

    private boolean setParam(String type, String value) {
        boolean on = value.equals("1");
        switch (type) {
            case "loop":
                loop = on;
                return true;
            case "osd":
                dateStamp = on;
                return true;
            case "audio":
                mic = on;
                return true;
            case "led":
                led = on;
                return true;
            case "resolution":
                resolution = Math.max(0, RESOLUTIONS.indexOf(value));
                return RESOLUTIONS.contains(value);
            case "fps":
                fpsLevel = Math.max(0, FPS.indexOf(value));
                return FPS.contains(value);
            default:
                return false;
        }
    }
}
