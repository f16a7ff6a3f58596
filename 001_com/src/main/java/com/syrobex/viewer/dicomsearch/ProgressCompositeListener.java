/*
 * Counts the finished parts of a composite call and moves the progress meter after each one,
 * whether it failed or succeeded, by passing the running count to
 * DataModelExporter.advanceProgress. The wrapped listener is told first.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;

final class ProgressCompositeListener extends CompositeCallListenerWrapper {

    ProgressCompositeListener(CompositeCallListener delegate, ProgressMeter progressMeter, int seriesCount) {
        super(delegate);
        this.progressMeter = progressMeter;
        this.seriesCount = seriesCount;
    }

    @Override
    public void handlePartialException(Exception ex, Object call) {
        super.handlePartialException(ex, call);
        // Failures count too, so the meter still reaches 1.0 when some series fail: with 4 series,
        // the fourth outcome gives 4/4.
        completed++;
        DataModelExporter.advanceProgress(progressMeter, seriesCount, completed);
    }

    @Override
    public void handlePartialSuccess(Object result, Object call) {
        super.handlePartialSuccess(result, call);
        completed++;
        DataModelExporter.advanceProgress(progressMeter, seriesCount, completed);
    }

    final ProgressMeter progressMeter;
    final int seriesCount;
    int completed = 0;
    
}
