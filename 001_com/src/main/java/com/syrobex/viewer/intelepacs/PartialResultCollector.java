/*
 * Call listener that replays a list of [value, key] pairs into a composite task controller. It
 * reports each pair as a partial success or a partial failure, then marks the controller finished.
 */
package com.syrobex.viewer.intelepacs;

import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

class PartialResultCollector extends CallAdapter {

    private BasicCompositeTaskController controller;

    @Override
    public void handleSuccess(Object result) {
        // Each pair holds the value, or its exception, at index 0 and the key at index 1, the
        // order in which SeriesLocationLoader builds them.
        for (Object[] pair : (List<Object[]>) result) {
            if (pair[0] instanceof Exception) {
                controller.addPartialException((Exception) pair[0], pair[1]);
            } else {
                controller.addPartialSuccess(pair[0], pair[1]);
            }
        }
    }

    @Override
    public void handleException(Exception exception) {
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleFinally() {
        // setController must have been called before this runs, or controller is still null here.
        controller.finished();
    }

    public void setController(BasicCompositeTaskController controller) {
        this.controller = controller;
    }

}
