/*
 * Wraps the caller's listener for the exporter's task helper, emptying the exporter's shared
 * seriesCollection in handleFinally before passing handleFinally on to the wrapped listener.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;

class ExportCallListener extends CallListenerWrapper {

    ExportCallListener(DataModelExporter exporter, CallListener delegate) {
        super(delegate);
        this.exporter = exporter;
    }
    
    @Override
    public void handleFinally() {
        exporter.seriesCollection.clear();
        super.handleFinally();
    }

    final DataModelExporter exporter;
    
}
