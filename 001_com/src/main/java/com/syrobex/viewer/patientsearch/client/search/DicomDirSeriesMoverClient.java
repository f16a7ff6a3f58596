/*
 * Resolves the storage locations of series that were read from a DICOMDIR. The directory is read
 * once, on first use, into a map from series UID to SeriesRecord, and both filterSeries and
 * fetchLocations look series up in that cached map. filterSeries lists each requested UID's
 * location, while fetchLocations points whole groups of series records at a location taken from
 * the directory and marks them online.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SeriesRecord;
import MelvaVo.StatusValue;
import MelvaVo.StudyRecord;

import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DicomDirSeriesMoverClient extends SeriesLocationLoader {
    private File dicomDir;
    private Map seriesMap;

    public DicomDirSeriesMoverClient(File dicomDir) {
        this.dicomDir = dicomDir;
    }

    @Override
    public void applyLocations(List seriesRecords) {
        // An empty list is a no-op; any non-empty list throws.
        if (seriesRecords.isEmpty()) {
            return;
        }
        throw new IllegalStateException("DicomDirSeriesMoverClient does not have off-line studies.");
    }

    @SuppressWarnings("unchecked")
    @Override
    public List filterSeries(List serUids) {
        Map seriesMap = loadSeriesMap();
        List serviceArgs = new ArrayList(serUids.size());
        for (Iterator it = serUids.iterator(); it.hasNext();) {
            String serUid = (String) it.next();
            SeriesRecord series = (SeriesRecord) seriesMap.get(serUid);
            if (series == null) {
                // Unknown UIDs add null so the result stays aligned with the input, e.g. UIDs [a,
                // x] with x not in the directory give [location of a, null].
                serviceArgs.add(null);
                continue;
            }
            serviceArgs.add(series.getSeriesLocation());
        }
        return serviceArgs;
    }

    @SuppressWarnings("unchecked")
    private Map loadSeriesMap() {
        // Later calls reuse the cached map, so the DICOMDIR is parsed at most once per client.
        if (seriesMap != null) {
            return seriesMap;
        }
        try {
            seriesMap = StudyRecord.indexSeries(DicomDirStudyReader.readStudies(DicomDir.readDicomDir(dicomDir)));
        } catch (Exception e) {
            setErrorWithException("Error reading DICOMDIR", "Error getting series map", e);
            // After a failed read an empty map is cached, so the read is not retried and later
            // lookups find nothing.
            seriesMap = Collections.EMPTY_MAP;
        }
        return seriesMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean fetchLocations(Map assignments) throws IOException, ProtocolException {
        Map seriesMap = loadSeriesMap();
        for (Iterator it = assignments.keySet().iterator(); it.hasNext();) {
            String serUid = (String) it.next();
            // Each key is a series UID whose directory location is given to every SeriesRecord in
            // the list stored under that key.
            moveSeries((List) assignments.get(serUid), ((SeriesRecord) seriesMap.get(serUid)).getSeriesLocation());
        }
        return true;
    }

    private void moveSeries(List seriesToMove, AbstractSeries dest) {
        for (Iterator iter = seriesToMove.iterator(); iter.hasNext();) {
            SeriesRecord series = (SeriesRecord) iter.next();
            // Each moved series gets the destination location, online status and the offline flag
            // cleared, matching the online status the DICOMDIR reader gives its own series.
            series.setSeriesLocation(dest);
            series.setStatus(StatusValue.ONLINE);
            series.setOffline(false);
        }
    }
}
