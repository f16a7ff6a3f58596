/*
 * Worker that points Pro Medicus at one study. It sets the patient id, then the accession number,
 * and when showReferral is true it runs the VIEW_REFERRAL action with the accession number first
 * and the patient id second.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Util.Log;

class OpenStudyWorker extends ActionWorker {
    final String patientId;
    final String accessionNumber;
    final boolean showReferral;

    final PromedicusActionHandler owner;

    OpenStudyWorker(PromedicusActionHandler owner, String patientId, String accessionNumber, boolean showReferral) {
        super(owner);
        this.owner = owner;
        this.patientId = patientId;
        this.accessionNumber = accessionNumber;
        this.showReferral = showReferral;
    }

    @Override
    public Object call() throws Exception {
        // Each communicator call blocks until the executor finishes it, so the steps run in this
        // order. An exception ends the sequence and goes to handleException.
        PromedicusCommunicator.setPatientId(patientId);
        Log.trace("Successfully invoked Pro Medicus setPatientId = " + patientId);

        PromedicusCommunicator.setAccessionNumber(accessionNumber);
        Log.trace("Successfully invoked Pro Medicus setAccessionNumber = " + accessionNumber);

        if (showReferral) {
            PromedicusCommunicator.doRisAction("VIEW_REFERRAL", accessionNumber, patientId, null);
            Log.trace("Successfully invoked Pro Medicus doRISAction: actionName = VIEW_REFERRAL, param1 = " + accessionNumber + ", param2 = " + patientId + ", param3 = null ");
        }

        return true;
    }
}
