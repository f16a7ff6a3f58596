/*
 * Asks the shared COM object whether the RIS is running; call returns that Boolean to
 * PromedicusCommunicator.isReady.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.concurrent.Callable;

final class IsReadyCallable implements Callable {
    public Boolean isReady() throws Exception {
        return PromedicusCommunicator.communicator.isRisRunning();
    }

    @Override
    public Object call() throws Exception {
        return isReady();
    }
}
