/*
 * Swing action for the Cancel button of AsyncConfirmationPanel; it completes the shared
 * AsyncReturn with a cancel result.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
    final AsyncConfirmationPanel owner;
    final DialogActionHandler handler;
    final String title;
    final AsyncReturn callback;
    
    CancelAction(AsyncConfirmationPanel owner,
                 String cancelLabel, 
                 DialogActionHandler handler,
                 String title, 
                 AsyncReturn callback) {
        
        super(cancelLabel);
        
        this.owner = owner;
        this.handler = handler;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // With unsaved changes the user must confirm in the owner's discard dialog, and declining
        // leaves the callback unset so the edit continues. Without unsaved changes it cancels at
        // once.
        if (handler.hasUnsavedChanges() && !owner.confirmDiscard(title)) return;
        
        callback.set(AsyncResult.cancel());
    }
}
