/*
 * Stand-in for the full-screen video ad of the maker's com.caltavia.publics library: ads are not
 * rebuilt. loadAd stands in for a video watched to the end: it runs the given task with
 * (true, intent, id).
 */
package com.caltavia.publics.ap.inter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

public class InterFullVideo {
    private AsyncTask task;
    private Intent intent;
    private String id;

    public void setActivity(Activity activity, AsyncTask task, boolean flag, Intent intent, String id) {
        this.task = task;
        this.intent = intent;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public void loadAd() {
        task.execute(true, intent, id);
    }
}
