/*
 * Receives the outcome of a series load; DEFAULT_LISTENER ignores both success and failure.
 */
package Viewer.Load;

import MelvaVo.Series2;
import com.syrobex.viewer.datasource.AbstractSeries;

public interface SeriesLoadOutcomeListener {
    SeriesLoadOutcomeListener DEFAULT_LISTENER = new NoOpLoadListener();

    void onSuccess(Series2 dataset);

    void onFailure(AbstractSeries series, Throwable exception);
}
