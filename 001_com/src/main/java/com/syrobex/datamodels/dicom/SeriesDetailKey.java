package com.syrobex.datamodels.dicom;

/**
 * Names a series detail after the dictionary key of the DICOM element it is read from, as
 * "jdt:KEY".
 */
public final class SeriesDetailKey {
    private static final String PREFIX = "jdt:";

    private SeriesDetailKey() {
    }

    public static String createFromJdtDname(int dname) {
        return PREFIX + dname;
    }

    /**
     * @return the dictionary key named, or -1 for a string that is not a series detail key
     */
    public static int getJdtDname(String key) {
        if (key == null || !key.startsWith(PREFIX)) {
            return -1;
        }
        try {
            return Integer.parseInt(key.substring(PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
