package com.syrobex.tools.lib;

import java.util.Locale;

/**
 * Tells which operating system and architecture the program runs on, from the os.name and
 * os.arch system properties.
 */
public final class PlatformUtilities {

    /**
     * The operating systems the program knows.
     */
    public enum Platform {
        WINDOWS, MACOSX, LINUX, UNKNOWN
    }

    private PlatformUtilities() {
    }

    public static Platform getCurrentPlatform() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (name.startsWith("windows")) {
            return Platform.WINDOWS;
        }
        if (name.startsWith("mac os x") || name.startsWith("darwin")) {
            return Platform.MACOSX;
        }
        if (name.startsWith("linux")) {
            return Platform.LINUX;
        }
        return Platform.UNKNOWN;
    }

    public static boolean isWindows() {
        return getCurrentPlatform() == Platform.WINDOWS;
    }

    /**
     * True on Windows with a 64-bit Java runtime.
     */
    public static boolean isWindows64() {
        return isWindows() && is64Bit();
    }

    public static boolean isWindows32() {
        return isWindows() && !is64Bit();
    }

    public static boolean isMacOSX() {
        return getCurrentPlatform() == Platform.MACOSX;
    }

    public static boolean isLinux() {
        return getCurrentPlatform() == Platform.LINUX;
    }

    public static boolean isUnknownPlatform() {
        return getCurrentPlatform() == Platform.UNKNOWN;
    }

    private static boolean is64Bit() {
        return System.getProperty("os.arch", "").contains("64");
    }
}
