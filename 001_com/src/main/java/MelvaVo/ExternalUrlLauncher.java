/*
 * Order listener that, when an order starts, builds a query from the patient ID, the accession
 * number and the session user's names, then posts it to the owning handler's URL through its
 * launcher. Before posting, it traces each configured key with its value, showing only a marker
 * for the secret value. Finishing an order does nothing.
 */
package MelvaVo;

import StringUtilities.StringCheck;
import Viewer.Util.DicomHelper;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.OrderId;

import java.io.UnsupportedEncodingException;

class ExternalUrlLauncher extends DataOrderEventListener {
    final RisWebLauncherHandler owner;

    ExternalUrlLauncher(RisWebLauncherHandler owner) {
        this.owner = owner;
    }

    @Override
    protected void onStart(OrderId order) {
        String patientId = order.getPatientId();
        String accessionNumber = order.getAccessionNumber();
        String username = this.owner.getSession().getUsername();
        String fullUsername = DicomHelper.toDicomPerson(this.owner.getSession().getUser()).toDICOMString();
        // When the DICOM-formatted name is the same as the plain username it is cleared, so only
        // the username key carries that value.
        if (fullUsername.equals(username)) {
            fullUsername = "";
        }

        try {
            String url = this.owner.buildQuery(patientId, accessionNumber, username, fullUsername);
            // Keys with blank names are left out of this trace. The secret value prints as
            // **HIDDEN** when it is set and as empty brackets otherwise.
            DebugManager.getDefault().printTrace(
                "Launching external URL ("
                    + this.owner.url
                    + ") with"
                    + (StringCheck.isStringBlank(this.owner.patientIdKey) ? "" : " patientIdKey ("
                        + this.owner.patientIdKey + ") = [" + patientId + "],")
                    + (StringCheck.isStringBlank(this.owner.accessionNumberKey) ? ""
                        : " accessionNumberKey (" + this.owner.accessionNumberKey + ") = [" + accessionNumber
                            + "],")
                    + (StringCheck.isStringBlank(this.owner.usernameKey) ? "" : " usernameKey ("
                        + this.owner.usernameKey + ") = [" + username + "],")
                    + (StringCheck.isStringBlank(this.owner.fullUsernameKey) ? "" : " fullUsernameKey ("
                        + this.owner.fullUsernameKey + ") = [" + fullUsername + "],")
                    + " secretKey (" + this.owner.secretKey + ") = ["
                    + (StringCheck.isStringBlank(this.owner.secretValue) ? "" : "**HIDDEN**") + "]");
            this.owner.launcher.post(this.owner.url, url);
        } catch (UnsupportedEncodingException e) {
            // When buildQuery raises UnsupportedEncodingException, nothing is posted and only an
            // error line is logged.
            DebugManager.getDefault().printError("Encoding: UTF-8 is not supported, cannot post.");
        }
    }

    @Override
    protected void onFinish(OrderId order) {
    }
}
