/*
 * Holds one string and, when run on the communicator's executor, passes it to the COM object's
 * setPatientId. PromedicusCommunicator.setPatientId creates it with the patient id.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.concurrent.Callable;

final class SetAccessionNumberCallable implements Callable {
    final String accessionNumber;

    SetAccessionNumberCallable(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    @Override
    public Object call() throws Exception {
        PromedicusCommunicator.communicator.setPatientId(accessionNumber);
        return null;
    }
}
