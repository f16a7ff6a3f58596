/*
 * Keeps the search results pane in step with local DICOM storage events. Events lacking either the
 * study or series UID are ignored. A series removal is applied to the study cached for the local
 * data source, and the study is dropped from the cache and table if no series remain. Any other
 * storage event repaints the tables and, if the cache holds series for the study, asks the data
 * loader to reload that study.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Event.EventListener;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.RemoveSeriesEvent;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

class StorageEventListener implements EventListener {

    final SearchResultsPane pane;

    StorageEventListener(SearchResultsPane pane) {
        this.pane = pane;
    }

    @Override
    public void eventReceived(EventObject event) {
        if (!(event instanceof DicomStorageEvent)) {
            return;
        }
        DicomStorageEvent storageEvent = (DicomStorageEvent)event;
        String seriesUid = storageEvent.getSeriesInstanceUid();
        String studyUid = storageEvent.getStudyInstanceUid();
        // Both UIDs are required, even though non-removal events use only the study UID.
        if (studyUid == null) {
            return;
        }
        if (seriesUid == null) {
            return;
        }
        if (event instanceof RemoveSeriesEvent) {
            removeSeries(seriesUid, studyUid);
            return;
        }
        pane.repaintTables();
        // Studies with no cached series are not loaded, so only studies already shown get
        // refreshed.
        if (pane.dataCache.getSeriesByStudyUid(studyUid).size() == 0) {
            return;
        }
        pane.dataLoader.addStudyUid(studyUid);
    }

    private void removeSeries(String seriesUid, String studyUid) {
        // Only the copy of the study from the local source is changed; the same study from other
        // sources is left as is.
        DataModel study = pane.dataCache.findStudyInSource(studyUid, pane.dataSourceHolder.getLocalDataSource());
        if (study == null) {
            return;
        }
        List seriesList = pane.dataCache.getSeries(study);
        if (seriesList == null) {
            return;
        }
        // Every series with a matching UID is removed through the iterator; series without the
        // property never match.
        for (Iterator iter = seriesList.iterator(); iter.hasNext();) {
            DataModel series = (DataModel)iter.next();
            Object uid = series.getProperty(DicomAttribute.SeriesInstanceUID);
            if (seriesUid.equals(uid)) {
                iter.remove();
            }
        }
        // The trimmed list is stored back even when empty, and the study itself is then removed.
        pane.dataCache.putStudy(study, seriesList);
        if (seriesList.isEmpty()) {
            pane.dataCache.removeStudy(study);
            // The study table is refreshed only when the study is gone; otherwise just the detail
            // series view is updated.
            pane.refreshStudyTable();
        }
        else {
            pane.updateDetailSeries();
        }
    }
}
