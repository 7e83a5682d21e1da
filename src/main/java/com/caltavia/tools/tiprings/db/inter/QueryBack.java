/*
 * Receives the row objects produced by a finished database query.
 */
package com.caltavia.tools.tiprings.db.inter;

import java.util.List;

import org.json.JSONObject;

public interface QueryBack {
    void queryBack(List<JSONObject> list);
}
