/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. ViewExec: calls a method on a view found by id.
 */
package com.caltavia.publics.util;

import android.view.View;

public class ViewExec {
    public static void execMethod(View root, int id, Class<?> type, String method, Class<?>[] argTypes, Object... args) {
        try {
            View view = root.findViewById(id);
            if (view != null)
                type.getMethod(method, argTypes).invoke(type.cast(view), args);
        } catch (Exception e) {
            PdtLog.d("execMethod " + method + " " + e);
        }
    }
}
