/*
 * Wraps the web signing worklist: a browser showing the signing page inside a card-layout tab,
 * with a header that shows a pending-signature count. The constructor starts a periodic task that
 * fetches the count every five minutes and writes it to the header. Browser navigation and session
 * renewal restart that task. Session invalidation stops it and logs the browser out.
 * `handleSessionClosed` unregisters the session listener, stops polling and disposes the browser;
 * after it runs, the panel should not be used again.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.PeriodicTask;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserFactory;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.awt.CardLayout;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
class ToSignPanel {

    /**
     * These are package-private so that classes in the same package can reach the browser, its
     * listener and the header.
     */
    final ToSignBrowser mToSignBrowser;
    final BrowserListener mBrowserListener;
    final ToSignTabHeader mTabHeader;
    private final WorklistDataService mWorklistDataService;
    private final ToSignTab mComponent;
    private final SessionIdTracker mSessionIdTracker;
    private final SessionIdListener mSessionIdListener;
    private CallListener mSigningWorklistStatusListener;
    private PeriodicTask mCurrentTask;

    /**
     * This is 300000 ms, which is 5 minutes between count queries.
     */
    private static final int TIMER_PERIOD_MS = 300000; //Milliseconds

    /**
     * This must run on the event thread, because it ends by calling
     * `restartSigningWorklistSizeTask`, which checks the thread. It throws `BrowserException` if
     * the browser can't be created.
     */
    public ToSignPanel(URL baseURL, SessionIdTracker sessionIdTracker, BrowserFactory browserFactory, WorklistDataService worklistDataService, String tabName) throws BrowserException {

        mSessionIdTracker = sessionIdTracker;
        mWorklistDataService = worklistDataService;
        mToSignBrowser = new ToSignBrowser(baseURL, sessionIdTracker, browserFactory);
        mTabHeader = new ToSignTabHeader(tabName);
        mComponent = new ToSignTab(mTabHeader);
        mBrowserListener = createBrowserListener();

        mToSignBrowser.addBrowserListener(mBrowserListener);

        mSessionIdListener = createSessionIdListener();
        // The listener is registered weakly, so the `mSessionIdListener` field is what keeps it
        // reachable for as long as this panel lives.
        sessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
        setSigningWorklistStatusListener(createSigningWorklistStatusListener());

    }

    public JComponent getComponent() {
        return mComponent;
    }

    void addBrowserComponent() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // `"browser"` is the card name. As the first card added to the `CardLayout`, it becomes
        // the visible one.
        mComponent.add(mToSignBrowser.getComponent(), "browser");
        mComponent.revalidate();
    }

    private CallListener createSigningWorklistStatusListener() {
        return new CallAdapter<Integer>() {
            @Override
            public void handleSuccess(Integer success) {
                mTabHeader.setSigningWorklistSize(success);
            }

            @Override
            public void handleException(Exception exception) {
                DebugUtilities.printException("Web Signing worklist size query error:", exception);
                // A value of -1 is sent to the header when the count query fails.
                mTabHeader.setSigningWorklistSize(-1);
            }
        };
    }

    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {

            @Override
            public void sessionIdWillInvalidate() {
                EventQueueUtilities.ensureEventDispatcherThread();
                // The listener is detached first, so that any navigation caused by the logout does
                // not restart the count task that is being stopped.
                mToSignBrowser.removeBrowserListener(mBrowserListener);
                stopSigningWorklistSizeTask();
                mToSignBrowser.logoutInteleBrowser();
            }

            @Override
            public void sessionIdRenewed() {
                EventQueueUtilities.ensureEventDispatcherThread();
                DebugUtilities.printTrace("Reloading ToSign URL because sessionID changed.");
                // Removing and then re-adding leaves exactly one registration, whether the
                // listener was detached by `sessionIdWillInvalidate` or was still attached.
                mToSignBrowser.removeBrowserListener(mBrowserListener);
                mToSignBrowser.addBrowserListener(mBrowserListener);
                restartSigningWorklistSizeTask();
                mToSignBrowser.loadToSignPage();
            }

        };
    }

    private BrowserListener createBrowserListener() {
        return new BrowserListener() {
            @Override
            public void navigatedUrl(String string) {
                // Each page navigation resets the polling cycle, so the count is fetched again
                // around user actions in the browser.
                restartSigningWorklistSizeTask();
            }

            @Override
            public void quit() {
                //nothing to do
            }

            @Override
            public void documentComplete() {
                //nothing to do
            }
        };
    }

    private void setSigningWorklistStatusListener(CallListener signingWorklistStatusListener) {
        mSigningWorklistStatusListener = signingWorklistStatusListener;
        restartSigningWorklistSizeTask();
    }

    public void handleSessionClosed() {
        // Unregisters first, so that a session-id event arriving during teardown can't restart
        // polling or reload a disposed browser.
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        stopSigningWorklistSizeTask();
        mToSignBrowser.dispose();
    }

    final void restartSigningWorklistSizeTask() {
        EventQueueUtilities.ensureEventDispatcherThread();
        stopSigningWorklistSizeTask();
        // If no status listener is set, polling stays stopped. This covers the case where the task
        // has nowhere to send its results.
        if (mSigningWorklistStatusListener == null) {
            return;
        }
        mCurrentTask = new PeriodicTask(
                createGetSigningCountTask(mWorklistDataService), mSigningWorklistStatusListener, TIMER_PERIOD_MS);
        // Keeps polling after a failed query. Each failure goes to `handleException`, which shows
        // -1 until a later query succeeds.
        mCurrentTask.setShouldStopOnException(false);
        mCurrentTask.start(true);
    }

    final void stopSigningWorklistSizeTask() {
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }
        // Clearing the field makes repeated stops harmless and marks that no task is running.
        mCurrentTask = null;
    }

    private static CancellableCallable<Integer> createGetSigningCountTask(final WorklistDataService _worklistDataService) {
        return new CancellableCallable<Integer>() {
            @Override
            public Integer call() throws ServiceException {
                // Runs the remote count query on each period. The result is sent to
                // `mSigningWorklistStatusListener`.
                return _worklistDataService.getSigningServices().getSigningCount();
            }

            @Override
            public void cancel() {
            }
        };
    }

    /**
     * This is the tab body: a card-layout panel that also provides the count-bearing header to the
     * tab, through `TabHeaderProvider`.
     */
    static class ToSignTab extends JPanel implements TabHeaderProvider {
        private final ToSignTabHeader mTabHeader;

        public ToSignTab(ToSignTabHeader tabHeader) {
            mTabHeader = tabHeader;
            setName("To Sign");
            setLayout(new CardLayout());
        }

        @Override
        public TabHeader getTabHeader() {
            return mTabHeader;
        }
    }
}
