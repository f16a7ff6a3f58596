/*
 * Owns the external peer review feature for one worklist session. It builds a service wrapper from
 * the session's base URL, user name and session-id tracker, creates the feature's worklist, and
 * starts an asynchronous login from the constructor. The login result is stored in
 * mPeerReviewSessionInfo, and isFeatureAvailable reports only whether that value is set. The
 * feature therefore reads as unavailable until login succeeds, and it stays unavailable if login
 * fails, in which case the worklist is disabled. close shuts the worklist and logs out, but only
 * when a session was obtained.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.externalpeerreviewservice.lib.ExternalPeerReviewService1;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.Callable;

public class ExternalPeerReviewFeatureSessionState extends InteleWorklistFeatureSessionState {

    private final SessionInfoProvider mSessionInfoProvider;
    private final SiteConfiguration mSiteConfiguration;
    private final String mReviewerRisId;
    private final ExternalPeerReviewService1 mPeerReviewService1;
    private final LocalOrderStateTracker mLocalOrderStateTracker;
    /**
     * Assigned before the login starts, because the login failure handler calls disable on it.
     */
    final ExternalPeerReviewWorklist mExternalPeerReviewWorklist;

    /**
     * Null until the asynchronous login succeeds, and reset to null if it fails. It is written
     * from the login callbacks and read by isFeatureAvailable, by close and by callers of
     * getPeerReviewSessionInfo.
     */
    PeerReviewSessionInfo mPeerReviewSessionInfo = null;

    public ExternalPeerReviewFeatureSessionState(SessionInfoProvider sessionInfoProvider,
                                                 SiteConfiguration siteConfiguration,
                                                 String reviewerRisId,
                                                 LocalOrderStateTracker localOrderStateTracker) {
        mSessionInfoProvider = sessionInfoProvider;
        mSiteConfiguration = siteConfiguration;
        mReviewerRisId = reviewerRisId;
        mLocalOrderStateTracker = localOrderStateTracker;

        mPeerReviewService1 = new ExternalPeerReviewServiceWrapper(
                mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(),
                mSessionInfoProvider.getSessionIdTracker());

        mExternalPeerReviewWorklist = new ExternalPeerReviewWorklist(this);

        // Runs last, so the worklist used by the failure handler already exists when any callback
        // fires.
        loginToPeerReviewAsync();
    }

    @Override
    public void close() {
        // Without a session there is nothing to log out of, so the worklist is left as it is and
        // no logout is sent.
        if (! isFeatureAvailable()) {
            return;
        }
        getExternalPeerReviewWorklist().close();

        // The logout call is handed to CallableUtilities with the event-thread invoker for its
        // callbacks. Failures are only logged, so close never learns the outcome.
        CallableUtilities.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                DebugUtilities.printTrace("Log out External Peer Review system ");
                // The timing around the call only feeds the trace line.
                long start = System.currentTimeMillis();
                // Sends the same session info that the login produced.
                getPeerReviewService1().logout(mPeerReviewSessionInfo);
                long end = System.currentTimeMillis();
                DebugManager.getDefault().printTrace(
                    ">> Logging out External Peer Review system  took: " + (end - start) + " ms.");
                return true;
            }
        }, new CallAdapter<Boolean>() {
            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException("Error while logging out Peer Review System", e);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    public SessionInfoProvider getSessionInfoProvider() {
        return mSessionInfoProvider;
    }

    /**
     * True only after a successful login; it is false both before the login completes and after it
     * fails.
     */
    public boolean isFeatureAvailable() {
        return mPeerReviewSessionInfo != null;
    }

    public PeerReviewSessionInfo getPeerReviewSessionInfo() {
        return mPeerReviewSessionInfo;
    }

    public LocalOrderStateTracker getLocalOrderStateTracker() {
        return mLocalOrderStateTracker;
    }

    public ExternalPeerReviewService1 getPeerReviewService1() {
        return mPeerReviewService1;
    }

    public String getExternalPeerReviewSystemUrl() {
        return mSiteConfiguration.getExternalPeerReviewSystemUrl();
    }

    public Hl7OrderStatusConfig getOrderStatusConfig() {
        return mSiteConfiguration.getOrderStatusConfig();
    }

    public String getReviewerRisId() {
        return mReviewerRisId;
    }

    public ExternalPeerReviewWorklist getExternalPeerReviewWorklist() {
        return mExternalPeerReviewWorklist;
    }

    /**
     * The login result goes to handleSuccess, which stores the session info. On an exception the
     * session info is cleared and the worklist disabled, and nothing here retries, so the feature
     * stays off.
     */
    private void loginToPeerReviewAsync() {
        CallableUtilities.execute(new Callable<PeerReviewSessionInfo>() {
                @Override
                public PeerReviewSessionInfo call() throws Exception {
                    DebugUtilities.printTrace("Loggin to External Peer Review system ");
                    long start = System.currentTimeMillis();
                    // Timed the same way as the logout, only for tracing.
                    PeerReviewSessionInfo peerReviewSessionInfo = getPeerReviewService1().login();
                    long end = System.currentTimeMillis();
                    DebugManager.getDefault().printTrace(
                        ">> Logging to External Peer Review system  took: " + (end - start) + " ms.");
                    return peerReviewSessionInfo;
                }
            }, new CallAdapter<PeerReviewSessionInfo>() {
                @Override
                public void handleSuccess(PeerReviewSessionInfo peerReviewSessionInfo) {
                    mPeerReviewSessionInfo = peerReviewSessionInfo;
                }

                @Override
                public void handleException(Exception e) {
                    DebugUtilities.printException("Could not login Peer Review System", e);
                    mPeerReviewSessionInfo = null;
                    mExternalPeerReviewWorklist.disable();
                }
            }, Invoker.EVENT_THREAD_INVOKER);

    }
}
