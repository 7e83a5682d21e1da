package com.caltavia.tools.tiprings.db.task;

import android.os.AsyncTask;

import com.caltavia.tools.tiprings.db.SqlManager;
import com.caltavia.tools.tiprings.db.inter.QueryBack;

import java.util.List;

import org.json.JSONObject;

/**
 * Runs the query off the main thread and hands its rows back on the main thread.
 */
public class QueryOperatorTask extends AsyncTask<Void, Void, List<JSONObject>> {
    private final String sql;
    private final QueryBack queryBack;

    public QueryOperatorTask(String sql, QueryBack queryBack) {
        this.sql = sql;
        this.queryBack = queryBack;
    }

    @Override
    protected List<JSONObject> doInBackground(Void... voids) {
        return SqlManager.get().query(sql);
    }

    @Override
    protected void onPostExecute(List<JSONObject> rows) {
        queryBack.queryBack(rows);
    }
}
