package com.obvario.com.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Download flags of camera files, in the SharedPreferences "file": each key is a file's
 * FileInfo.getFileLangth() text, each value the time the file was downloaded.
 */
public class FileTime {
    /**
     * Keys are length texts, so two camera files with the same length text share one flag.
     */
    private final SharedPreferences flags;

    public FileTime(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        flags = context.getSharedPreferences("file", 0);
    }

    /** Flags the file as downloaded now. */
    public void save(String length) {
        flags.edit().putLong(length, System.currentTimeMillis()).apply();
    }

    /** Clears the file's flag; true when there was one. */
    public boolean del(String length) {
        // Checked first so the caller learns whether a flag was there.
        if (!flags.contains(length)) {
            return false;
        }
        flags.edit().remove(length).apply();
        return true;
    }
}
