/*
 * Worker that sends one RIS action with up to three parameters through
 * PromedicusCommunicator.doRisAction, then logs it and returns true. A PromedicusException from
 * the communicator goes to ActionWorker.handleException.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Util.Log;

class DoRisActionWorker extends ActionWorker {
    final String actionName;
    final String param1;
    final String param2;
    final String param3;
    final PromedicusActionHandler handler4;

    DoRisActionWorker(PromedicusActionHandler handler4, String actionName, String param1,
            String param2, String param3) {
        super(handler4);
        this.handler4 = handler4;
        this.actionName = actionName;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    @Override
    public Object call() throws Exception {
        PromedicusCommunicator.doRisAction(actionName, param1, param2, param3);
        // Logged whenever doRisAction returns normally, which includes the not-connected case
        // where nothing is sent.
        Log.trace("Successfully invoked Pro Medicus doRISAction: actionName = " + actionName
                + ", param1 = " + param1 + ", param2 = " + param2 + ", param3 = " + param3);
        return true;
    }
}
