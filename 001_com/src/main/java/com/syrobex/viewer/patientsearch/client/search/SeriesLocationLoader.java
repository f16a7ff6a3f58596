/*
 * Abstract base that fetches location data for series and records any failure as a status code and
 * message. loadLocations logs the map keys, times the subclass fetchLocations call and, when that
 * call reports success, passes the studies of all listed series to StudyRecord.updateStatuses. Any
 * exception is caught and turned into status 1 with an "Internal error" message. Subclasses supply
 * fetching, applying and filtering, and they report their own failures through setError or
 * setErrorWithException.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SeriesLocationLoader {
    /**
     * Starts at 0 and becomes 1 once an error is recorded; nothing in this class sets it back to
     * 0.
     */
    private int status = 0;
    private String errorMessage = "";

    public abstract void applyLocations(List series);

    public void loadLocations(Map series) {
        long timer = System.currentTimeMillis();
        DebugUtilities.printTrace("Getting location info for series: ");
        for (Object key : series.keySet()) {
            DebugUtilities.printTrace("    " + key.toString());
        }
        try {
            boolean ok = fetchLocations(series);
            if (ok) {
                timer = System.currentTimeMillis() - timer;
                DebugUtilities.printTrace(">> Done getting series location info, took: " + timer + "ms");
                StudyRecord.updateStatuses(collectSeriesIds(series));
            }
        } catch (Exception e) {
            setErrorWithException("Internal error: " + e.getMessage(), "Exception occured while getting series location", e);
        }
    }

    protected abstract boolean fetchLocations(Map series) throws IOException, ProtocolException;

    /**
     * Expects each map value to be a List of SeriesRecord. Despite the name, it collects
     * getStudy() of each series, and the Set keeps each study only once however many of its series
     * appear.
     */
    protected static Set collectSeriesIds(Map series) {
        Set seriesKeys = new HashSet();
        for (Iterator iterator = series.values().iterator(); iterator.hasNext();) {
            List slist = (List)iterator.next();
            for (Iterator iterator2 = slist.iterator(); iterator2.hasNext();) {
                SeriesRecord ser = (SeriesRecord)iterator2.next();
                seriesKeys.add(ser.getStudy());
            }
        }
        return seriesKeys;
    }

    public abstract List filterSeries(List series);

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    protected void setError(String msg, String debugMsg) {
        setStatus(1);
        this.errorMessage = msg;
        DebugUtilities.printError(debugMsg);
    }

    protected void setErrorWithException(String msg, String debugMsg, Exception e) {
        setStatus(1);
        this.errorMessage = msg;
        DebugUtilities.printException(debugMsg, e);
    }
}
