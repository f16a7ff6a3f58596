/*
 * An unmodifiable map of series detail keys to values. create checks the caller's map before
 * building, and the private constructor copies it, so later changes to the caller's map do not
 * show.
 */
package com.syrobex.datamodels.dicom;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Element values of a series, by series detail key, that decide its series type.
 */
public final class SeriesDetails {
    /**
     * Built through the constructor directly, so create's checks are not run for it.
     */
    public static final SeriesDetails NON_EXISTENT = new SeriesDetails(Collections.<String, String>emptyMap());

    private final Map<String, String> mDetails;

    private SeriesDetails(Map<String, String> details) {
        mDetails = Collections.unmodifiableMap(new HashMap<String, String>(details));
    }

    public static SeriesDetails create(Map<String, String> details) throws CorruptedSeriesDetailMap {
        for (Map.Entry<String, String> entry : details.entrySet()) {
            // Keys must parse as jdt:N with N not negative: jdt:12 passes, while jdt:x, jdt:-5 and
            // other strings throw.
            if (SeriesDetailKey.getJdtDname(entry.getKey()) < 0) {
                throw new CorruptedSeriesDetailMap("Not a series detail key: " + entry.getKey());
            }
            if (entry.getValue() == null) {
                throw new CorruptedSeriesDetailMap("No value for series detail " + entry.getKey());
            }
        }
        return new SeriesDetails(details);
    }

    public Map<String, String> getDetails() {
        return mDetails;
    }

    public String toString() {
        return mDetails.toString();
    }
}
