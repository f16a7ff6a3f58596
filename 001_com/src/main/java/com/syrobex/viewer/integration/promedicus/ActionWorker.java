/*
 * Base worker for Pro Medicus calls: subclasses supply call, cancel and success do nothing, and
 * exceptions from call are reported through handleError with the handler's session.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Worker.Worker;

abstract class ActionWorker implements Worker {
    final PromedicusActionHandler handler;
    ActionWorker(PromedicusActionHandler handler) {
        this.handler = handler;
    }

    abstract public Object call() throws Exception;

    public void handleCancel() {
        //do nothing
    }

    public void handleSuccess(Object actionResult) {
        //do nothing
    }

    public void handleException(Exception e) {
        PromedicusActionHandler.handleError(e, handler.session);
    }
}
