/*
 * Composite listener wrapper that sets the searcher's data source on each partial result before
 * forwarding it.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;

class DataSourceAssigningListener extends CompositeCallListenerWrapper {

    final GenericSeriesSearcher searcher;

    public DataSourceAssigningListener(GenericSeriesSearcher searcher, CompositeCallListener wrapped) {
        super(wrapped);
        this.searcher = searcher;
    }

    /**
     * Each partial result must be an AbstractSeries, or the cast fails. A data source that is
     * already set is kept; only a null one is filled from the searcher.
     */
    @Override
    public void handlePartialSuccess(Object partialResult, Object key) {
        if (((AbstractSeries)partialResult).getDataSource() == null) {
            ((AbstractSeries)partialResult).setDataSource(searcher.dataSource);
        }
        mWrappedCallListener.handlePartialSuccess(partialResult, key);
    }

}
