package com.caltavia.tools.tiprings;

import android.app.Application;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.tools.tiprings.db.SqlManager;

/**
 * Opens the database and reads the saved settings once at start.
 */
public class PddApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SqlManager.init(this);
        PddStar.get().load(this);
    }
}
