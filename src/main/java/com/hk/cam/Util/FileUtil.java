package com.hk.cam.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Local file helpers: the download folder, readable sizes and dates, newest-first ordering.
 */
public class FileUtil {
    /** Download folder with a trailing "/"; StartupActivity sets it. */
    public static String g_rootDir;

    /** For example 1536 gives "1.5 KB" and 500 gives "500 B". */
    public static String convertFileSize(long size) {
        // Binary units, 1 KB being 1024 bytes: 1048576 gives "1.0 MB" and 1023 gives "1023 B".
        // String.format uses the default locale, so some phones show "1,5 KB".
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Checked from the largest unit down, so each size takes the biggest unit it reaches.
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format("%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format("%.1f KB", (float) size / kb);
        }
        return size + " B";
    }

    /** Sorts in place, newest first; null stays null. */
    public static File[] sortFileTime(File[] files) {
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // f2 before f1 puts the latest lastModified first; Long.compare avoids the
                    // overflow of subtracting two times.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
        }
        return files;
    }

    public static String getCreateTime(File file) {
        // A new formatter per call, since SimpleDateFormat must not be shared across threads; the
        // time is in the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
    }
}
