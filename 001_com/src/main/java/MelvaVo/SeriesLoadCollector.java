/*
 * Gathers series as they finish loading and, when the expected number have arrived, asks the
 * teaching case controller to switch to the case. It passes a LoadCompletion holding the same
 * list, which later releases the references taken here. onFailure does nothing, so a failed series
 * is not counted.
 */
package MelvaVo;

import Viewer.Load.SeriesLoadOutcomeListener;
import Viewer.TeachingFile.CompletionCallback;
import Viewer.TeachingFile.TeachingCaseController;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.awt.Window;
import java.util.List;

final class SeriesLoadCollector implements SeriesLoadOutcomeListener {
    final List loadedSeries;
    final int expectedCount;
    final TeachingCaseController controller;
    final Window window;
    final TeachingCase teachingCase;

    SeriesLoadCollector(List loadedSeries, int seriesCount, TeachingCaseController tcController, Window window, TeachingCase teachingCase) {
        this.loadedSeries = loadedSeries;
        this.expectedCount = seriesCount;
        this.controller = tcController;
        this.window = window;
        this.teachingCase = teachingCase;
    }

    public void onSuccess(Series2 dataSet) {
        // The reference is taken before the series joins the list, so every listed series holds
        // one for LoadCompletion to release.
        dataSet.addViewReference();
        loadedSeries.add(dataSet);
        // Equality means one request at the exact count: with 3 expected, the third success
        // triggers it. An expected count of 0 is never met, since the size is at least 1 after an
        // add.
        if (loadedSeries.size() == expectedCount)  {
            controller.requestCaseSwitch(window, teachingCase, createCompletion(loadedSeries));
        }
    }

    private CompletionCallback createCompletion(final List loadedSeries) {
        return new LoadCompletion(this, loadedSeries);
    }
    
    public void onFailure(AbstractSeries series, Throwable exception) {
    }
}
