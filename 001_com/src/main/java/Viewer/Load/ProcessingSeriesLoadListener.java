/*
 * Adapts load events to a ProcessingSeriesLoader. An opened series goes to onSeriesOpened. A
 * failure on an abstract source is logged, reported to the display handler as a
 * SeriesLoaderException and marked done. A failure on an opened series is handled exactly like a
 * successful open.
 */
package Viewer.Load;

import MelvaVo.Series2;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.AbstractSeries;

class ProcessingSeriesLoadListener implements LoadEventListener {

    final ProcessingSeriesLoader processor;

    ProcessingSeriesLoadListener(ProcessingSeriesLoader processor) {
        this.processor = processor;
    }

    @Override
    public void onSeriesOpened(Series2 dataSet) {
        processor.onSeriesOpened(dataSet);
    }

    @Override
    public void onSeriesFailed(LocalizedMessage exceptionMessage, AbstractSeries abstractSeries) {
        DebugManager.getDefault().printWarning("Failed to load " + abstractSeries + " due to " + exceptionMessage);
        processor.displayHandler.onFailure(abstractSeries, new SeriesLoaderException(processor, exceptionMessage
                .getMessage()));
        // Marking the series done can unregister the loader's load listener once no pending series
        // remain.
        processor.onSeriesDone(abstractSeries.getSeriesInstanceUid());
    }

    @Override
    public void onSeriesFailed(LocalizedMessage exceptionMessage, Series2 series) {
        this.processor.onSeriesOpened(series);
    }   
}
