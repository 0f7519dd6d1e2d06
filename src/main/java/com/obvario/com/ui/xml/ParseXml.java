package com.obvario.com.ui.xml;

import android.util.Xml;

import com.obvario.com.bean.FileInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads nvt camera replies: &lt;Function&gt;&lt;Cmd&gt;id&lt;/Cmd&gt;&lt;Status&gt;0&lt;/Status&gt;
 * with an optional &lt;Value&gt; or &lt;String&gt;, the status list of command 3014, and the
 * file list of command 3015.
 */
public class ParseXml {

    /** The Value text, else the Status text, else null. */
    public String readStringXmlOut(String xml) {
        // With no entry tag every element falls into the one trailing map, and for each tag it
        // keeps the first text.
        Map<String, String> tags = readLeaves(xml, null).get(0);
        String value = tags.get("Value");
        return value != null ? value : tags.get("Status");
    }

    /** The String text, else null. */
    public String readStringXmlOutString(String xml) {
        return readLeaves(xml, null).get(0).get("String");
    }

    /** As readStringXmlOut, but throws where the reply holds neither Value nor Status. */
    public String readStringXmlOutForException(String xml) throws Exception {
        String out = readStringXmlOut(xml);
        if (out == null) {
            throw new Exception("no Value or Status in reply: " + xml);
        }
        return out;
    }

    /** Each Cmd to the Status after it, in reply order; empty for a reply it can't read. */
    public static Map<Integer, Integer> parse(String xml) {
        Map<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
        try {
            XmlPullParser parser = newParser(xml);
            Integer cmd = null;
            // Each Status pairs with the latest Cmd before it. A Status before any Cmd is skipped.
            // A repeated Cmd keeps its first place in the order but takes the later Status.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("Cmd")) {
                    cmd = Integer.valueOf(parser.nextText().trim());
                } else if (parser.getName().equals("Status") && cmd != null) {
                    map.put(cmd, Integer.valueOf(parser.nextText().trim()));
                }
            }
        } catch (Exception e) {
            // Bad XML or a non-numeric Cmd or Status drops everything read so far.
            return new LinkedHashMap<Integer, Integer>();
        }
        return map;
    }

    /** The File entries of a file list, each from its NAME, FPATH, SIZE, TIME and ATTR. */
    public List<FileInfo> readFileList(String xml) {
        List<FileInfo> files = new ArrayList<FileInfo>();
        List<Map<String, String>> entries = readLeaves(xml, "File");
        try {
            // The last map holds what follows the final File, so it is left out. readLeaves always
            // adds that map, so the subList range is never negative.
            for (Map<String, String> entry : entries.subList(0, entries.size() - 1)) {
                // A missing or non-numeric ATTR throws and ends the list there; the files read
                // before it are kept.
                files.add(new FileInfo(entry.get("NAME"), entry.get("FPATH"), entry.get("SIZE"),
                        entry.get("TIME"), Integer.parseInt(entry.get("ATTR"))));
            }
        } catch (Exception e) {
        }
        return files;
    }

    /**
     * The first text of each tag: a map for each entryTag element in order, then one for the rest
     * of the reply (empty for a reply it can't read).
     */
    private static List<Map<String, String>> readLeaves(String xml, String entryTag) {
        List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
        Map<String, String> entry = new HashMap<String, String>();
        try {
            XmlPullParser parser = newParser(xml);
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null && !entry.containsKey(name)) {
                    entry.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                    // A null entryTag never matches, so everything ends up in the trailing map.
                    if (parser.getName().equals(entryTag)) {
                        entries.add(entry);
                        entry = new HashMap<String, String>();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Added even after a parse failure, so get(0) always has a map.
        entries.add(entry);
        return entries;
    }

    private static XmlPullParser newParser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }
}
