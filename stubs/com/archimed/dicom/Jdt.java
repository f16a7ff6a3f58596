// Stand-in for the com.archimed.dicom toolkit: library-wide switches and version information.
package com.archimed.dicom;

public class Jdt {
    private static boolean sLookupDDict = true;
    private static boolean sDSAsString = false;

    public static void setLookupDDict(boolean lookup) {
        sLookupDDict = lookup;
    }

    public static boolean isLookupDDict() {
        return sLookupDDict;
    }

    /** When true, DS values are kept as strings instead of being converted to Float. */
    public static void setDSAsString(boolean dsAsString) {
        sDSAsString = dsAsString;
    }

    public static boolean isDSAsString() {
        return sDSAsString;
    }

    public static String getVersion() {
        return "stand-in 1.0";
    }

    public static String getBuild() {
        return "0";
    }

    /** The time this stand-in was built: the modification time of its class file, in milliseconds. */
    public static long getBuildTime() {
        try {
            return Jdt.class.getResource("Jdt.class").openConnection().getLastModified();
        } catch (java.io.IOException e) {
            return 0L;
        }
    }

    public static String getAboutInfo() {
        return "DICOM toolkit stand-in " + getVersion();
    }
}
