/*
 * Holds a session and its models until the call is invoked. It then creates and starts a
 * SeriesSearchController and returns that controller's task controller.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

final class SeriesSearchCompositeCall implements CompositeAsynchronousCallable {

    final ViewerSession session;
    final List models;

    SeriesSearchCompositeCall(ViewerSession session, List models) {
        this.session = session;
        this.models = models;
    }

    @Override
    public TaskController compositeCall(CompositeCallListener listener) {
        return SeriesSearchController.startSearch(session, models, listener);
    }
}
