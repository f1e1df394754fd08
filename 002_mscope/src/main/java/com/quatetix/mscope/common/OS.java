package com.quatetix.mscope.common;

/**
 * The operating system families the programs tell apart, read from the "os.name" system property.
 */
public enum OS {
    WINDOWS, MACOS, UNIX;

    /**
     * Names starting with "Windows" give WINDOWS, names starting with "Mac" give MACOS; every
     * other name (Linux, BSD, Solaris, AIX...) gives UNIX.
     */
    public static OS getCurrentOS() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.startsWith("windows")) {
            return WINDOWS;
        } else if (name.startsWith("mac")) {
            return MACOS;
        }
        return UNIX;
    }
}
