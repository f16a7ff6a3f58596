/*
 * Carries one RIS action name and its three parameters to the shared COM object.
 * PromedicusCommunicator.doRisAction submits it to the executor, where call passes them to
 * invokeRisAction and returns null.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.concurrent.Callable;

final class DoRisActionCallable implements Callable {

    final String actionName;
    final String param1;
    final String param2;
    final String param3;

    DoRisActionCallable(String actionName, String param1, String param2, String param3) {
        this.actionName = actionName;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    @Override
    public Object call() throws Exception {
        PromedicusCommunicator.communicator.invokeRisAction(actionName, param1, param2, param3);
        return null;
    }
}
