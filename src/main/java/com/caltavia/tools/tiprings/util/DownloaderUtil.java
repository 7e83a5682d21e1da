/*
 * Turns a download URL into a file path under "/sdcard" named after the URL's last segment. It
 * keeps the external cache directory's path from its fifth segment on.
 */
package com.caltavia.tools.tiprings.util;

import android.content.Context;

import com.caltavia.publics.util.PdtLog;

public class DownloaderUtil {
    public static String getDefaultPath(String url, Context context) {
        String path = "/sdcard";
        String[] strings = url.split("/");
        if (strings.length < 1) return null;
        String fn = context.getExternalCacheDir().getAbsolutePath() + "/" + strings[strings.length - 1];
        String[] paths = fn.split("/");
        // Trace: cache "/storage/emulated/0/Android/data/p/cache" plus "a.mp3" splits into "",
        // storage, emulated, 0, Android, and so on. Skipping four gives
        // "/sdcard/Android/data/p/cache/a.mp3".
        for (int i = 4; i < paths.length; i++) {
            path += "/" + paths[i];
        }
        PdtLog.d(">>>" + fn);
        return path;
    }
}
