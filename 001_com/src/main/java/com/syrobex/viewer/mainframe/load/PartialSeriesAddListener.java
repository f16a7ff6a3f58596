/*
 * Handles partial results after archive retrieval for FILL_LAYOUT requests. Each successful batch
 * goes straight to the session's dataset loader, without the filtering or frame changes of
 * LoadCompletionHandler, and partial failures are only logged.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;

import java.util.List;

class PartialSeriesAddListener extends CompositeCallAdapter {
    final LoadCompletionHandler owner;

    PartialSeriesAddListener(LoadCompletionHandler loadFinishHandler) {
        this.owner = loadFinishHandler;
    }

    @Override
    public void handlePartialException(Exception exception, Object identifier) {
        Log.exception("Unexpected exception", exception);
    }

    @Override
    public void handlePartialSuccess(Object newItems, Object identifier) {
        List successList = (List)newItems;
        owner.frame.getSession().getDatasetLoader().loadAll(successList);
    }
}
