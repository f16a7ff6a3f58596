/*
 * Turns Pro Medicus action commands into RIS action names and starts each one as a
 * DoRisActionWorker on its own WorkerController. Study actions take the accession number and
 * patient id from the active dataset's series header, and they are dropped when either is missing;
 * the synch toggle needs no study. openStudyInPromedicus starts an OpenStudyWorker the same way,
 * and handleError is the shared failure report for these workers.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;

import MelvaVo.CentralErrorReporter;
import MelvaVo.EventFrameLookup;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class PromedicusActionHandler extends AbstractActionHandler {
    /**
     * Commands that need both a patient id and an accession number. promedicus-toggle-synch is not
     * in the set, so it runs without a study.
     */
    private static final Set STUDY_ACTIONS = new HashSet();

    static {
        STUDY_ACTIONS.add("promedicus-view-clinical-details");
        STUDY_ACTIONS.add("promedicus-view-invoice");
        STUDY_ACTIONS.add("promedicus-view-past-reports");
        STUDY_ACTIONS.add("promedicus-view-referrer");
        STUDY_ACTIONS.add("promedicus-view-report");
        STUDY_ACTIONS.add("promedicus-view-scanned-referral");
        STUDY_ACTIONS.add("promedicus-view-worksheet");
    }

    final ViewerSession session;

    PromedicusActionHandler(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void executeAction(ActionEvent evt) {
        String actionCmd = evt.getActionCommand();
        // The dataset is fetched for every command but is used only by the study commands.
        ImageDataset data = EventFrameLookup.getMainframeWindow(evt).getActiveImageSet()
                    .getDataset();
        // A study command with no usable patient id or accession number is dropped without a
        // message.
        if (STUDY_ACTIONS.contains(actionCmd) && !hasPatientAndStudy(data)) {
            return;
        }
        // Each study command passes the accession number as param1, the patient id as param2 and
        // null as param3. A command that matches no branch does nothing.
        if (actionCmd.equals("promedicus-view-clinical-details")) {
            runRisAction("VIEWCLIN", data.getSeriesHeader().getStudyAccessionNumber(),
                    data.getSeriesHeader().getPatientId(), null);
        } else if (actionCmd.equals("promedicus-view-invoice")) {
            runRisAction("VIEW_INVOICE", data.getSeriesHeader().getStudyAccessionNumber(),
                    data.getSeriesHeader().getPatientId(), null);
        } else if (actionCmd.equals("promedicus-view-past-reports")) {
            runRisAction("VIEW_PREVIOUS_REPORTS", data.getSeriesHeader().getStudyAccessionNumber(),
                    data.getSeriesHeader().getPatientId(), null);
        } else if (actionCmd.equals("promedicus-view-referrer")) {
            runRisAction("REF_DETAILS", data.getSeriesHeader().getStudyAccessionNumber(),
                    data.getSeriesHeader().getPatientId(), null);
        } else if (actionCmd.equals("promedicus-view-report")) {
            runRisAction("VIEW_CURRENT_REPORT", data.getSeriesHeader().getStudyAccessionNumber(),
                    data.getSeriesHeader().getPatientId(), null);
        } else if (actionCmd.equals("promedicus-view-scanned-referral")) {
            runRisAction("VIEW_REFERRAL", data.getSeriesHeader().getStudyAccessionNumber(),
                    data.getSeriesHeader().getPatientId(), null);
        } else if (actionCmd.equals("promedicus-view-worksheet")) {
            runRisAction("VIEW_WORKSHEET", data.getSeriesHeader().getStudyAccessionNumber(),
                    data.getSeriesHeader().getPatientId(), null);
        } else if (actionCmd.equals("promedicus-toggle-synch")) {
            runRisAction("DESKTOP_CHANGE_SYNC", null, null, null);
        }
    }

    /**
     * Builds an OpenStudyWorker owned by this handler and starts it through the same path as the
     * RIS actions.
     */
    public void openStudyInPromedicus(String patientId, String accessionNumber, boolean showReferral) {
        OpenStudyWorker worker = new OpenStudyWorker(this, patientId, accessionNumber, showReferral);
        startWorker(worker);
    }

    /**
     * Returns false for a null dataset or header, and when either id is null or empty, because
     * StringUtils.isEmpty treats both as empty. An id of a single space still passes.
     */
    private boolean hasPatientAndStudy(ImageDataset data) {
        if (data == null) {
            return false;
        } else if (data.getSeriesHeader() == null) {
            return false;
        }
        String patientId = data.getSeriesHeader().getPatientId();
        String accessionNumber = data.getSeriesHeader().getStudyAccessionNumber();

        return !StringUtils.isEmpty(patientId) && !StringUtils.isEmpty(accessionNumber);
    }

    /**
     * A new controller is made for each worker, so nothing is queued here; the order of COM calls
     * comes from the communicator's shared executor.
     */
    private void startWorker(Worker worker) {
        WorkerController ctl = new WorkerController(worker);
        ctl.start();
    }

    private void runRisAction(String action, String param1, String param2, String param3) {
        DoRisActionWorker worker = new DoRisActionWorker(this, action, param1, param2, param3);
        startWorker(worker);
    }

    /**
     * Static, so workers can report an error with only a session. It logs the exception and sends
     * the same text, which includes ex.toString(), as both messages of a MINOR internal error.
     */
    static void handleError(Exception ex, ViewerSession session) {
        Log.exception("Error invoking Pro Medicus", ex);
        String msg = "Error invoking Pro Medicus action: " + ex.toString();
        CentralErrorReporter.getInstance().reportError(session, msg, msg, NotificationSeverity.MINOR,
                NotificationType.INTERNAL, "IV_24");
    }
}
