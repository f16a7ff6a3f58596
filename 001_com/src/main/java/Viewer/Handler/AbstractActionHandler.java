/*
 * Base class for action handlers. handle runs the subclass's executeAction and catches any
 * Throwable it throws. That Throwable is passed, together with the event, to
 * SessionExceptionHandler instead of propagating.
 */
package Viewer.Handler;

import Viewer.Session.SessionExceptionHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

public abstract class AbstractActionHandler implements ActionHandler {

    public AbstractActionHandler() {
    }

    public void close() {

    }

    public abstract void executeAction(ActionEvent evt);

    @Override
    public void handle(ActionEvent evt) {
        try {
            executeAction(evt);
        } catch (Throwable e) {
            SessionExceptionHandler.notifyException(evt, "Uncaught exception in event handler", e);
        }
    }
}
