/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. UtilFile: size and removal of a folder's contents.
 */
package com.caltavia.publics.util;

import java.io.File;

public class UtilFile {
    /**
     * Total bytes of the files under path (or of path itself when it is a file).
     */
    public static long getSize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null)
            return file.isFile() ? file.length() : 0;
        long size = 0;
        for (File child : children)
            size += getSize(child.getPath());
        return size;
    }

    /**
     * Deletes everything under path; the folder itself stays.
     */
    public static void delFn(String path) {
        File[] children = new File(path).listFiles();
        if (children == null)
            return;
        for (File child : children) {
            delFn(child.getPath());
            child.delete();
        }
    }
}
