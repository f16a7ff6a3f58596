/*
 * Stores each keyed result or exception of a SeriesSearchTask in its results map and forwards it
 * to the task's composite listener.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;

class PartialResultListener implements CompositeCallListener {

    final SeriesSearchTask parent;

    PartialResultListener(SeriesSearchTask parent) {
        this.parent = parent;
    }

    @Override
    public void handlePartialSuccess(Object partialResult, Object key) {
        // A repeated key replaces the earlier entry in results.
        parent.results.put(key, partialResult);
        parent.listener.handlePartialSuccess(partialResult, key);
    }

    @Override
    public void handlePartialException(Exception e, Object key) {
        parent.results.put(key, e);
        parent.listener.handlePartialException(e, key);
    }

    /**
     * Left empty; the finishing and cancellation of the whole search reach the listener through
     * ForwardingCallAdapter instead.
     */
    @Override
    public void handleFinally() {
    }

    @Override
    public void handleCancel() {
    }

}
