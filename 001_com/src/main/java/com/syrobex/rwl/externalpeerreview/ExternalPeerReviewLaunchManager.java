/*
 * Keeps one embedded browser window per accession number for doing reviews in the external peer
 * review system. doPeerReview creates the window on first use and shows it. Only while the window
 * is hidden does it first navigate it to a URL built from the session base URL, the configured
 * peer review path, the session info, the patient id and the accession number. When a window
 * reports quit, the completion listener is told that review is done for that accession. close
 * detaches listeners from every window, closes them and forgets them.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.util.HashMap;
import java.util.Map;

public class ExternalPeerReviewLaunchManager {

    /**
     * Raw map from accession number to its WebLauncher. Entries are added on first use and removed
     * only by close, so a window that quit keeps its entry and is reused on the next request.
     */
    private final Map mLaunchers = new HashMap();

    private final PeerReviewSessionInfo mPeerReviewSessionInfo;
    private final SessionInfoProvider mSessionInfoProvider;
    private final String mExternalPeerReviewUrl;
    final ExternalPeerReviewPatientRecordPanelExtender.PeerReviewCompletedListener mPeerReviewCompletedListener;

    public ExternalPeerReviewLaunchManager(PeerReviewSessionInfo peerReviewSessionInfo,
                                           SessionInfoProvider sessionInfoProvider,
                                           String externalPeerReviewUrl,
                                           ExternalPeerReviewPatientRecordPanelExtender.PeerReviewCompletedListener peerReviewCompletedListener) {
        mPeerReviewSessionInfo = peerReviewSessionInfo;
        mSessionInfoProvider = sessionInfoProvider;
        mExternalPeerReviewUrl = externalPeerReviewUrl;
        mPeerReviewCompletedListener = peerReviewCompletedListener;
    }

    public void close() {
        for (Object o : mLaunchers.values()) {
            WebLauncher webLauncher = (WebLauncher)o;
            // The quit callback is detached before each window is closed here.
            webLauncher.removeBrowserListener();
            webLauncher.close();
        }
        mLaunchers.clear();
    }

    public void doPeerReview(String accessionNumber, String patientId) {
        ensureWebLauncherInitialized(accessionNumber);

        WebLauncher launcher = (WebLauncher) mLaunchers.get(accessionNumber);
        // A visible window already shows the review, so navigation is skipped and the window is
        // only brought forward. A hidden one, whether new or previously quit, is loaded again.
        if (! launcher.isVisible()) {
            DebugUtilities.printTrace("Launch Peer Review for order Acc# " + accessionNumber);
            sendRequest(launcher, accessionNumber, patientId);
        }
        launcher.setVisible(true);
    }

    private void sendRequest(WebLauncher launcher, String accessionNumber, String patientId) {
        // Failures building the URL or navigating are only logged; doPeerReview still shows the
        // window afterwards.
        try {
            launcher.navigate(ExternalPeerReviewUtils.buildPeerReviewUrl(
                mSessionInfoProvider.getBaseUrl(), mExternalPeerReviewUrl, mPeerReviewSessionInfo,
                patientId, accessionNumber));
        } catch (Exception e) {
            DebugUtilities.printException("Error Launching Peer Review for order Acc# " + accessionNumber, e);
        }
    }

    private void ensureWebLauncherInitialized(final String accessionNumber) {
        WebLauncher windowLauncher = (WebLauncher)mLaunchers.get(accessionNumber);
        if (windowLauncher != null) {
             return;
        }
        windowLauncher = ExternalPeerReviewUtils.createWebLauncher();

        windowLauncher.setBrowserListener(new BrowserListener() {
            @Override
            public void quit() {
                // Closing the browser counts as completion whether or not anything was submitted
                // in it.
                DebugUtilities.printTrace(
                    "Detect Peer Review Closed for order Acc# " + accessionNumber
                        + ". Assuming Peer Review done or skipped and removing required flag");
                mPeerReviewCompletedListener.PeerReviewDone(accessionNumber);
            }

            @Override
            public void navigatedUrl(String url) {
            }

            @Override
            public void documentComplete() {
            }
        });
        mLaunchers.put(accessionNumber, windowLauncher);
    }


}
