/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. PddStar: the app's settings, kept in SharedPreferences, and the ad services,
 * which are not rebuilt: getCsjBls() and getVideo() give plain stand-ins. Ads are off unless the
 * setting "isad" is "1".
 */
package com.caltavia.publics.ap;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltavia.publics.ap.inter.InterFullVideo;

import java.util.HashMap;
import java.util.Map;

public class PddStar {
    private static final PddStar INSTANCE = new PddStar();
    private final Map<String, String> settings = new HashMap<>();

    public static PddStar get() {
        return INSTANCE;
    }

    /**
     * Reads the saved settings over the defaults; the Application calls it at start.
     */
    public synchronized void load(Context context) {
        settings.clear();
        settings.put("pdd_channel", "tiprings");
        settings.put("bann_code", "banner");
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet())
            settings.put(entry.getKey(), String.valueOf(entry.getValue()));
    }

    /**
     * The setting's value, "" when unset.
     */
    public synchronized String gother(String key) {
        String value = settings.get(key);
        return value == null ? "" : value;
    }

    public synchronized void set(String key, String value) {
        settings.put(key, value);
    }

    public synchronized void save(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : settings.entrySet())
            editor.putString(entry.getKey(), entry.getValue());
        editor.apply();
    }

    public boolean isad() {
        return "1".equals(gother("isad"));
    }

    public CsjBls getCsjBls() {
        return new CsjBls();
    }

    public InterFullVideo getVideo() {
        return new InterFullVideo();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pdd_star", Context.MODE_PRIVATE);
    }
}
