package com.caltavia.tools.tiprings.model;

/**
 * A tone of the server's lists and of the history table.
 */
public class HotTone {
    private String id;
    private String name;
    private String resurl;
    private int love_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResurl() {
        return resurl;
    }

    public int getLove_count() {
        return love_count;
    }
}
