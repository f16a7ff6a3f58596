package com.syrobex.lib.waveletclient;

/**
 * Identifies a series load in log lines: the series UID and, when known, further details such as
 * the accession number, the series number and the loader's name.
 */
public class LogDebugInfo {

    private final String mPrefix;

    public LogDebugInfo(String seriesUid) {
        this(new String[] {seriesUid});
    }

    public LogDebugInfo(String seriesUid, String accessionNumber) {
        this(new String[] {seriesUid, accessionNumber});
    }

    public LogDebugInfo(String seriesUid, String detail1, String detail2, String source) {
        this(new String[] {source, seriesUid, detail1, detail2});
    }

    private LogDebugInfo(String[] parts) {
        StringBuffer prefix = new StringBuffer("[");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && parts[i].length() > 0) {
                prefix.append(prefix.length() > 1 ? " " : "").append(parts[i]);
            }
        }
        mPrefix = prefix.append(']').toString();
    }

    /** The text put in front of each log line, for example "[Series Loader 1.2.3 A100 4]". */
    public String getPrefix() {
        return mPrefix;
    }

    public String toString() {
        return mPrefix;
    }
}
