/*
 * Swing action for the OK button of AsyncConfirmationPanel; it completes the shared AsyncReturn
 * with the handler's OK result.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
    final AsyncConfirmationPanel owner;
    final AsyncReturn callback;
    final DialogActionHandler handler;
    
    OkAction(AsyncConfirmationPanel owner, String okLabel, AsyncReturn callback, DialogActionHandler handler) {
        super(okLabel);
        
        this.owner = owner;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The result is sent at once; unlike cancel, OK makes no unsaved-change check.
        callback.set(AsyncResult.result(handler.getOkResult()));
    }
}
