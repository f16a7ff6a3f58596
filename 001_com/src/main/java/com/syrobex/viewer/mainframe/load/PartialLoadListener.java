/*
 * Feeds each partial batch of retrieved series back into LoadCompletionHandler.loadIntoCurrent, so
 * nearline series reach the current frame the same way online ones do. Partial failures are only
 * logged.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;

import java.util.List;

class PartialLoadListener extends CompositeCallAdapter {
    final LoadCompletionHandler owner;

    PartialLoadListener(LoadCompletionHandler loadFinishHandler) {
        this.owner = loadFinishHandler;
    }


    @Override
    public void handlePartialException(Exception exception, Object identifier) {
        Log.exception("Unexpected exception", exception);
    }


    @Override
    public void handlePartialSuccess(Object newItems, Object identifier) {
        final List successList = (List)newItems;
        owner.loadIntoCurrent(successList);
    }
}
