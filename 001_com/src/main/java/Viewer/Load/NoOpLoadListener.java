package Viewer.Load;

import MelvaVo.Series2;
import com.syrobex.viewer.datasource.AbstractSeries;

/**
 * Both callbacks do nothing, so one instance can be shared freely.
 */
final class NoOpLoadListener implements SeriesLoadOutcomeListener {

    @Override
    public void onFailure(AbstractSeries series,Throwable exception) {
        // For Load Listener NO-OP
    }

    @Override
    public void onSuccess(Series2 dataset) {
        // For Load Listener NO-OP
    }
}
