/*
 * Static helpers that assemble series searching for one storage AE. One builds a generic searcher
 * from study, series and per-series source factories; another builds a move client for a single
 * series.
 */
package com.syrobex.viewer.dicomsearch;

import ZentaLia.Client.MoveClient;
import ZentaLia.Pacs.MoveRequest;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.datasource.SeriesCallableFactory;
import com.syrobex.viewer.dicomstorage.AeInfo;

public class SeriesSearchFactory2 {

    static GenericSeriesSearcher createSearcher(AeInfo storage) {
        // The study and series factories come from SearchFactories, and the series sources from
        // createSeriesSource, all for the same storage.
        return new GenericSeriesSearcher(SearchFactories.studyFactory(storage), SearchFactories.seriesFactory(storage), createSeriesSource(storage));
    }

    public static SeriesCallableFactory createSeriesSource(final AeInfo storage) {
        return new StorageSearchTaskFactory(storage);
    }

    public static MoveClient createMoveClient(DicomConnectionParameters tempConnection, String studyUid, String seriesUid) {
        MoveRequest moveRequest = MoveRequest.createSeriesMoveRequest(studyUid, seriesUid);
        // The connection's own calling AE title is passed alongside the connection itself.
        return new MoveClient(moveRequest, tempConnection, tempConnection.getCallingAe());
    }
}
