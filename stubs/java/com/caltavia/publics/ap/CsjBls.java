/*
 * Stand-in for the banner ad service of the maker's com.caltavia.publics library: ads are not
 * rebuilt. loadAd shows nothing and lets the page run.
 */
package com.caltavia.publics.ap;

import android.app.Activity;
import android.view.ViewGroup;

import com.caltavia.publics.util.PdtLog;

public class CsjBls {
    public void loadAd(Activity activity, ViewGroup container, String code, int width, int height) {
        PdtLog.d("banner stand-in: " + code + " " + width + "x" + height);
    }
}
