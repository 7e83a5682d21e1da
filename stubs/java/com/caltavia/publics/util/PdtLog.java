/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. PdtLog: debug logging.
 */
package com.caltavia.publics.util;

import android.util.Log;

public class PdtLog {
    public static void d(String msg) {
        Log.d("PdtLog", String.valueOf(msg));
    }
}
