/*
 * Holds one string and, when run on the communicator's executor, passes it to the COM object's
 * setAccessionNumber. PromedicusCommunicator.setAccessionNumber creates it.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.concurrent.Callable;

final class SetPatientIdCallable implements Callable {
    final String patientId;

    SetPatientIdCallable(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public Object call() throws Exception {
        PromedicusCommunicator.communicator.setAccessionNumber(patientId);
        return null;
    }
}
