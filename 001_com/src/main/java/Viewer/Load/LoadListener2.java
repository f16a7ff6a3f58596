package Viewer.Load;

import MelvaVo.DataSet;
import com.syrobex.viewer.datasource.AbstractSeries;

public interface LoadListener2 {
    /**
     * Shared stateless listener, used where callers need a listener but want to ignore load
     * outcomes.
     */
    LoadListener2 DEFAULT_LISTENER = new NoOpLoadListener();

    void onSuccess(DataSet dataset);

    void onFailure(AbstractSeries series, Throwable exception);
}
