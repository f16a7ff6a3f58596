/*
 * Wraps another RadWhere facade and forwards every call to it unchanged. The only change in
 * behaviour is event filtering. After the wrapped facade reports a successful open or close, the
 * call is recorded in a broadcast event filter. The listener given to setListener is wrapped so
 * that reportOpened and reportClosed callbacks are first checked against that same filter and
 * dropped when it says to ignore them. The filter is the one piece of state shared between the
 * command path and the callback path.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printTrace;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereListener;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;
import com.syrobex.rwl.integration.radwhere.bidirectional.filtering.BroadcastIRadWhereEventFilterImpl;
import com.syrobex.rwl.integration.radwhere.bidirectional.filtering.RadWhereEventFilter;

import java.util.Collection;

public class FilterableBiDirectionalRadWhere implements BiDirectionalRadWhereFacade {

    private final BiDirectionalRadWhereFacade mDelegate;
    /**
     * Package-visible so the nested listener can reach it through its owner; one filter per
     * wrapper instance.
     */
    final  RadWhereEventFilter mFilter;

    public FilterableBiDirectionalRadWhere(final BiDirectionalRadWhereFacade delegate) {
        mDelegate = delegate;
        mFilter = new BroadcastIRadWhereEventFilterImpl();
    }

    @Override
    public void load() throws RadWhereException {
        mDelegate.load();
    }

    @Override
    public void login(final String username, final String password) throws RadWhereException {
        mDelegate.login(username, password);
    }

    @Override
    public void logout() throws RadWhereException {
        mDelegate.logout();
    }

    @Override
    public boolean openReport(final UniversalWorkflowItemId itemId) throws RadWhereException {
        // Registration happens only when the delegate returns true; a false result or an exception
        // leaves the filter untouched.
        final boolean result = mDelegate.openReport(itemId);
        if (result) {
            printTrace("Report was opened successfully in Radwhere: " + itemId);
            mFilter.registerOpenReportCall(itemId);
        }
        return result;
    }

    @Override
    public boolean closeReport(final boolean shouldSign) throws RadWhereException {
        // Registration does not depend on shouldSign: a signed close and an unsigned close are
        // recorded the same way.
        final boolean result = mDelegate.closeReport(shouldSign);
        if (result) {
            printTrace("Report closed successfully in RadWhere ");
            mFilter.registerCloseReportCall();
        }
        return result;
    }

    @Override
    public boolean isMinimized() throws RadWhereException {
        return mDelegate.isMinimized();
    }

    @Override
    public void minimize() throws RadWhereException {
        mDelegate.minimize();
    }

    @Override
    public void maximize() throws RadWhereException {
        mDelegate.maximize();
    }

    @Override
    public RadWhereDictation getCurrentRadWhereDictation() {
        return mDelegate.getCurrentRadWhereDictation();
    }

    @Override
    public void setListener(final BiDirectionalRadWhereListener listener) {
        // The delegate only ever sees the wrapper, and passing this ties the wrapper to this
        // instance's filter.
        mDelegate.setListener(new FilteredBiDirectionalRadWhereListener(this, listener));
    }

    @Override
    public boolean addAccessionNumbers(final Collection<String> accessionNumbers) throws RadWhereException {
        return mDelegate.addAccessionNumbers(accessionNumbers);
    }

    @Override
    public boolean removeAccessionNumbers(final Collection<String> accessionNumbers) throws RadWhereException {
        return mDelegate.removeAccessionNumbers(accessionNumbers);
    }

    @Override
    public boolean isReportOpen() {
        return mDelegate.isReportOpen();
    }


    /**
     * Forwards login, logout and accession-number callbacks as they are, and checks open and close
     * callbacks against the owner's filter first.
     */
    static final class FilteredBiDirectionalRadWhereListener implements BiDirectionalRadWhereListener {

        private final BiDirectionalRadWhereListener mDelegateListener;
        private final FilterableBiDirectionalRadWhere owner;

        public FilteredBiDirectionalRadWhereListener(final FilterableBiDirectionalRadWhere filterableBiDirectionalRadWhere,
                                                     final BiDirectionalRadWhereListener biDirectionalRadWhereListener) {
            owner = filterableBiDirectionalRadWhere;
            mDelegateListener = biDirectionalRadWhereListener;

        }

        @Override
        public void userLoggedIn(final String userName) {
            mDelegateListener.userLoggedIn(userName);
        }
        @Override
        public void userLoggedOut(final String userName) {
            mDelegateListener.userLoggedOut(userName);
        }
        @Override
        public void reportOpened(final String radiologistName, final RadWhereDictation dictation, final int priority, final Boolean isCS, final String heightOfsliceName, final String modality) {
            printTrace("reportOpened() callback for " + dictation);
            // When the filter returns true, the delegate listener is not called at all for this
            // event.
            if (owner.mFilter.shouldIgnoreOpenEvent(dictation)) {
                printTrace("Ignoring reportOpened() event due to Broadcast IRadwhere configuration");
                return;
            }
            mDelegateListener.reportOpened(radiologistName, dictation, priority, isCS, heightOfsliceName, modality);
        }
        @Override
        public void reportClosed(final String radiologistName, final RadWhereDictation dictation, final int priority, final Boolean isCS, final String heightOfsliceName, final String modality) {
            printTrace("reportClosed() callback for " + dictation);
            // Unlike the open check, the close check gets no dictation, so the decision cannot
            // depend on which report closed.
            if(owner.mFilter.shouldIgnoreCloseEvent()) {
                printTrace("Ignoring reportClosed() event due to Broadcast IRadwhere configuration");
                return;
            }
            mDelegateListener.reportClosed(radiologistName, dictation, priority, isCS, heightOfsliceName, modality);
        }
        @Override
        public void accessionNumbersChanged(final RadWhereDictation dictation) {
            // Accession-number changes are never filtered.
            mDelegateListener.accessionNumbersChanged(dictation);
        }

    }
}
