/*
 * Collects per-study series results into the owner's data cache and coalesces table refreshes. The
 * first result schedules a one-shot 50 ms Swing timer, and results that arrive while it is pending
 * are only cached. A burst of results within 50 ms therefore causes one refresh.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

import java.util.List;

import javax.swing.Timer;

class SeriesLoadListener implements CompositeCallListener {
    final SearchResultsPane owner;

    SeriesLoadListener(SearchResultsPane pane) {
        this.owner = pane;
    }

    @Override
    public void handlePartialSuccess(Object seriesResult, Object key) {
        List getSeriesResult = (List) seriesResult;
        DataModel dataModel = (DataModel) key;

        owner.dataCache.putStudy(dataModel, getSeriesResult);

        if (owner.refreshTimer != null) {
            return;
        }

        owner.refreshTimer = new Timer(50, new RefreshTimerListener(this));
        owner.refreshTimer.setRepeats(false);
        owner.refreshTimer.start();
    }

    @Override
    public void handlePartialException(Exception exception, Object factorySourceHolder) {
        Viewer.Util.Log.error("caught exception while trying to get series for study uid "
                + ((DataModel) factorySourceHolder).getProperty(DicomAttribute.StudyInstanceUID));
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleFinally() {
    }
}
