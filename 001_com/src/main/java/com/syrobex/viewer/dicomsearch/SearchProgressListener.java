/*
 * Wraps a composite listener so that each partial success is passed on, after which the view
 * reference on the series it carries is released.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.Series2;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;

class SearchProgressListener extends CompositeCallListenerWrapper {
    final SeriesSearchController controller;

    SearchProgressListener(SeriesSearchController controller, CompositeCallListener listener) {
        super(listener);
        this.controller = controller;
    }

    @Override
    public void handlePartialSuccess(Object result, Object model) {
        try {
            // The finally block releases the reference even if the wrapped listener throws,
            // balancing the addViewReference made in SeriesSearchController.addSuccess.
            super.handlePartialSuccess(result, model);
        } finally {
            ((Series2) result).removeViewReference();
        }
    }
}
