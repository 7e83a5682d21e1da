/*
 * Stand-in for com.jcodecraeer:xrecyclerview, which no registry serves: the load-more footer
 * view, keeping its progress style.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.View;

public class LoadingMoreFooter extends View {
    private int progressStyle;

    public LoadingMoreFooter(Context context) {
        super(context);
    }

    public void setProgressStyle(int style) {
        progressStyle = style;
    }
}
