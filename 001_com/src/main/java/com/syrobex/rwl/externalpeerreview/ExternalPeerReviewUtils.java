/*
 * Static helpers for the external peer review feature: they build request URLs for the external
 * system, make the prompt command shown when a peer review is pending on close, and pick a web
 * launcher for the running platform. Both URL builders start from the base URL plus the system URL
 * and share the parameter name constants. Both add action, username and session id; the
 * single-review form also adds accession number and patient id.
 */
package com.syrobex.rwl.externalpeerreview;

import ObdaTra.UriBuilder;

import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.tools.lib.PlatformUtilities;

import java.net.URL;

public class ExternalPeerReviewUtils {

    /**
     * Parameter keys shared by both URL builders, so the worklist and single-review requests name
     * username and session id identically.
     */
    private static final String ACTION_PARAMETER = "action";
    private static final String USERNAME_PARAMETER = "username";
    private static final String PR_SESSION_ID_PARAMETER = "sessionId";
    private static final String ACCESSION_PARAMETER = "accessionNumber";
    private static final String PATIENT_ID_PARAMETER = "patientId";

    /**
     * Adds parameters in a fixed order: action, username, sessionId, accessionNumber, patientId.
     * sessionInfo must not be null because its getters are called directly. Exceptions from
     * UriBuilder are passed to the caller through the throws clause.
     */
    public static URL buildPeerReviewUrl(URL baseUrl, String externalPeerReviewSystemUrl,
            PeerReviewSessionInfo sessionInfo, String patientId, String accessionNumber) throws Exception {
        UriBuilder uriBuilder = new UriBuilder(baseUrl, externalPeerReviewSystemUrl);
        uriBuilder.addParameter(ACTION_PARAMETER, "peerReview");
        uriBuilder.addParameter(USERNAME_PARAMETER, sessionInfo.getUsername());
        uriBuilder.addParameter(PR_SESSION_ID_PARAMETER, sessionInfo.getSessionId());
        uriBuilder.addParameter(ACCESSION_PARAMETER, accessionNumber);
        uriBuilder.addParameter(PATIENT_ID_PARAMETER, patientId);
        DebugUtilities.printTrace(" ===> Peer Review URL =  " + uriBuilder.getUrl());
        return uriBuilder.getUrl();
    }

    /**
     * Same as buildPeerReviewUrl but without accession number or patient id, with action set to
     * peerReviewWorklist.
     */
    public static URL buildPeerReviewWorklistUrl(URL baseUrl, String externalPeerReviewSystemUrl,
            PeerReviewSessionInfo sessionInfo) throws Exception {
        UriBuilder uriBuilder = new UriBuilder(baseUrl, externalPeerReviewSystemUrl);
        uriBuilder.addParameter(ACTION_PARAMETER, "peerReviewWorklist");
        uriBuilder.addParameter(USERNAME_PARAMETER, sessionInfo.getUsername());
        uriBuilder.addParameter(PR_SESSION_ID_PARAMETER, sessionInfo.getSessionId());
        DebugUtilities.printTrace(" ===> Peer Review Worklist URL =  " + uriBuilder.getUrl());
        return uriBuilder.getUrl();
    }

    /**
     * The returned command captures the three arguments. close and cancel only log.
     * cancelWithAction selects the order in the patient table and then asks the launch manager to
     * open the review.
     */
    public static ReadyToCloseCommand getReadyToCloseCommand(final ExternalPeerReview externalPeerReview,
            final ExternalPeerReviewLaunchManager externalPeerReviewLaunchManager,
            final PatientOrderTableInterface patientOrderTable) {
        return new ReadyToCloseCommand() {

            @Override
            public void close() {
                DebugUtilities.printTrace("Skip the current peer review Acc# " + externalPeerReview.getAccessionNumber());
            }

            @Override
            public void cancelWithAction() {
                DebugUtilities.printTrace("Open peer review for Acc# " + externalPeerReview.getAccessionNumber());
                // Selection happens before the launch, and both steps use the same accession
                // number.
                patientOrderTable.selectWorklistOrder(externalPeerReview.getAccessionNumber());
                externalPeerReviewLaunchManager.doPeerReview(externalPeerReview.getAccessionNumber(),
                        externalPeerReview.getPatientId());
            }

            @Override
            public void cancel() {
                DebugUtilities.printTrace("Cancel close peer review for Acc# " + externalPeerReview.getAccessionNumber());
            }

            @Override
            public String[] getDialogOptionLabels() {
                return new String[] { "Skip Peer Review", "Open Peer Review", "Cancel" };
            }
        };
    }

    /**
     * On Windows the Internet Explorer launcher is used only when it reports itself available;
     * otherwise the shared NULL_WEB_LAUNCHER is returned. Other platforms get a desktop launcher
     * without any availability check.
     */
    public static WebLauncher createWebLauncher() {
        if (PlatformUtilities.isWindows()) {
            WebLauncher ie = new WebLauncherInternetExplorer();
            if (ie.isAvailable()) {
                return ie;
            } else {
                return WebLauncher.NULL_WEB_LAUNCHER;
            }
        } else {
            return new WebLauncherDesktop();
        }
    }

}
