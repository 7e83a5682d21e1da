/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. PddConst: the tone server's addresses. The base address is the setting
 * "pdd.server" (a system property, e.g. http://localhost:8080), which the README, the start and the
 * tests point at the tone server replacement in stubs/.
 */
package com.caltavia.publics.ap;

public class PddConst {
    public static String getNetStr(String path) {
        return System.getProperty("pdd.server", "") + path;
    }
}
