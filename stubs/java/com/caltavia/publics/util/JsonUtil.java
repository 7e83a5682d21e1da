/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. JsonUtil: reads JSON values with a default.
 */
package com.caltavia.publics.util;

import org.json.JSONObject;

public class JsonUtil {
    public static String getString(JSONObject json, String key, String def) {
        if (json == null || !json.has(key) || json.isNull(key))
            return def;
        return json.optString(key, def);
    }
}
