package com.caltavia.tools.tiprings.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltavia.publics.util.PdtLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The app's database: table "history" holds every tone set for a slot, with the time it was set.
 */
public class SqlManager extends SQLiteOpenHelper {
    private static SqlManager instance;

    private SqlManager(Context context) {
        super(context, "tiprings.db", null, 1);
    }

    /**
     * Opens the database; the Application calls it once at start.
     */
    public static void init(Context context) {
        instance = new SqlManager(context.getApplicationContext());
        instance.getWritableDatabase();
    }

    public static SqlManager get() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id TEXT PRIMARY KEY, name TEXT, resurl TEXT, love_count INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the statement and gives its rows, each keyed by column name; a failure gives no rows.
     */
    public List<JSONObject> query(String sql) {
        List<JSONObject> rows = new ArrayList<>();
        try (Cursor cursor = getWritableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++)
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                rows.add(row);
            }
        } catch (Exception e) {
            PdtLog.d("查询出错 " + e);
        }
        return rows;
    }
}
