/*
 * Global mutable flags for debug and test modes, both off by default.
 */
package com.syvitia.common;

public class BuildCfg {
    public static boolean debugEnabled = false;

    public static boolean testEnabled = false;
}
