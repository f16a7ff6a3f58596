/*
 * Turns the controller's data models into a composite call. Invoking it starts grouped loads
 * through LoaderUtilities, reports to the supplied listener and returns their task controller.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

class SeriesLocationCompositeCall implements CompositeAsynchronousCallable {
    
    final SeriesSearchController controller;
    
    SeriesLocationCompositeCall(SeriesSearchController controller) {
        this.controller = controller;
    }

    @Override
    public TaskController compositeCall(CompositeCallListener listener) {
        return LoaderUtilities.startComposite(controller.dataModels, listener);
    }
}
