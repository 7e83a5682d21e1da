/*
 * Saves a tone into the history table on a background worker, so callers on the main thread never
 * wait for the database write.
 */
package com.caltavia.tools.tiprings.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.tiprings.model.HotTone;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MTask {
    /**
     * One worker thread runs saves in submission order, so two saves of the same id end with the
     * later one's values and time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Inserts the tone into the history table, or replaces its row, stamped with the current time.
     * Runs off the main thread.
     */
    public static void save2Database(HotTone tone) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("id", tone.getId());
                    values.put("name", tone.getName());
                    values.put("resurl", tone.getResurl());
                    values.put("love_count", tone.getLove_count());
                    values.put("time", System.currentTimeMillis());
                    // Needs SqlManager.init to have run; before that get() returns null, and the
                    // exception is caught and logged, so the tone is not saved.
                    SqlManager.get().getWritableDatabase().insertWithOnConflict("history", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } catch (Exception e) {
                    PdtLog.d("保存出错 " + e);
                }
            }
        });
    }
}
