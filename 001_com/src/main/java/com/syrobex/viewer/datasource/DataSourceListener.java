/*
 * Wraps a call listener so that each model in a successful result list first passes through
 * ResultModelWrapper, which tags it with this listener's data source, before the wrapped listener
 * sees the list.
 */
package com.syrobex.viewer.datasource;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;

import java.util.List;

class DataSourceListener extends CallListenerWrapper {

    protected final DataSource dataSource;

    public DataSourceListener(DataSource dataSource, CallListener listener) {
        super(listener);
        this.dataSource = dataSource;
    }

    /**
     * The result must be a List of DataModel objects; the wrapped listener receives a new,
     * transformed list.
     */
    @Override
    public void handleSuccess(Object result) {
        mListener.handleSuccess(CollectionUtilities.collect((List)result, new ResultModelWrapper(this)));
    }

}
