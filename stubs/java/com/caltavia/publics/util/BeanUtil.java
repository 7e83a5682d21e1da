/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. BeanUtil: fills a bean's fields from the JSON keys of the same name.
 */
package com.caltavia.publics.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanUtil {
    public static <T> ArrayList<T> getList(JSONArray array, Class<T> type) throws Exception {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(getBean(array.getJSONObject(i), type));
        return list;
    }

    /**
     * int fields take numbers or numeric strings; other fields take the value as a string.
     */
    public static <T> T getBean(JSONObject json, Class<T> type) throws Exception {
        T bean = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            String key = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || !json.has(key) || json.isNull(key))
                continue;
            field.setAccessible(true);
            if (field.getType() == int.class)
                field.setInt(bean, json.getInt(key));
            else
                field.set(bean, json.getString(key));
        }
        return bean;
    }
}
