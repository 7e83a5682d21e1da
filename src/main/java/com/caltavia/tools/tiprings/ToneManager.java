/*
 * Keeps the chosen tone for each of the three charging slots in one private SharedPreferences file
 * and decides what a player should be given for each slot. Every slot uses three string keys
 * formed from its prefix and _url, _file or _name. The public getters and setters are one-line
 * wrappers over read and write, and getInsertion, getExtraction and getFull join a slot's file and
 * url through playable. Apart from get and setNowView all members are static, so the instance
 * holds only the view passed to setNowView.
 */
package com.caltavia.tools.tiprings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

/**
 * The tones set for the three charging slots (insertion, extraction, full), kept in the "tone"
 * preferences as url, downloaded file and name per slot. Unset values read as "".
 */
public class ToneManager {
    private static ToneManager instance;
    private View nowView;

    /**
     * Created on the first call; synchronized so two threads asking at the same moment still share
     * one instance.
     */
    public static synchronized ToneManager get() {
        if (instance == null)
            instance = new ToneManager();
        return instance;
    }

    public void setNowView(View nowView) {
        this.nowView = nowView;
    }

    /**
     * What to play for the insertion slot: the downloaded file once it exists, else the url.
     */
    public static String getInsertion(Context context) {
        return playable(getInsertion_file(context), getInsertion_url(context));
    }

    public static String getExtraction(Context context) {
        // Makes the same choice as getInsertion over the extraction keys; getFull does it over the
        // full keys.
        return playable(getExtraction_file(context), getExtraction_url(context));
    }

    public static String getFull(Context context) {
        return playable(getFull_file(context), getFull_url(context));
    }

    /**
     * The file wins only when its path is non-empty and something exists there at call time, so a
     * deleted download falls back to the url; e.g. file "/x.mp3" missing and url "u" gives "u".
     * With both keys unset the result is the empty default.
     */
    private static String playable(String file, String url) {
        if (!TextUtils.isEmpty(file) && new File(file).exists())
            return file;
        return url;
    }

    public static String getInsertion_url(Context context) {
        return read(context, "insertion_url");
    }

    public static String getInsertion_file(Context context) {
        return read(context, "insertion_file");
    }

    public static String getInsertion_name(Context context) {
        return read(context, "insertion_name");
    }

    public static void setInsertion_url(Context context, String value) {
        write(context, "insertion_url", value);
    }

    public static void setInsertion_file(Context context, String value) {
        write(context, "insertion_file", value);
    }

    public static void setInsertion_name(Context context, String value) {
        write(context, "insertion_name", value);
    }

    public static String getExtraction_url(Context context) {
        return read(context, "extraction_url");
    }

    public static String getExtraction_file(Context context) {
        return read(context, "extraction_file");
    }

    public static String getExtraction_name(Context context) {
        return read(context, "extraction_name");
    }

    public static void setExtraction_url(Context context, String value) {
        write(context, "extraction_url", value);
    }

    public static void setExtraction_file(Context context, String value) {
        write(context, "extraction_file", value);
    }

    public static void setExtraction_name(Context context, String value) {
        write(context, "extraction_name", value);
    }

    public static String getFull_url(Context context) {
        return read(context, "full_url");
    }

    public static String getFull_file(Context context) {
        return read(context, "full_file");
    }

    public static String getFull_name(Context context) {
        return read(context, "full_name");
    }

    public static void setFull_url(Context context, String value) {
        write(context, "full_url", value);
    }

    public static void setFull_file(Context context, String value) {
        write(context, "full_file", value);
    }

    public static void setFull_name(Context context, String value) {
        write(context, "full_name", value);
    }

    /**
     * Every call opens the preferences by the same name, so values written from any context of the
     * app are read back by any other.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tone", Context.MODE_PRIVATE);
    }

    private static String read(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void write(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after a set already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
