package com.syrobex.rwl.integration.radwhere.bidirectional;

import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printException;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printTrace;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printWarning;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.radwhere.RadWhereInitializationException;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.UserCloseDictationAction;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Drives one dictation client through a facade: login, opening, closing or signing a report, and
 * keeping its accession numbers matched to the worklist order. Every call goes through the same
 * facade instance, so report state is read back from it after each step rather than tracked here.
 */
public class BiDirectionalRadWhereTransactionManager {

    private final BiDirectionalRadWhereFacade mRadWhere;
    private final String mUsername;
    private final String mPassword;
    private final String mDictationSystemLabel;
    private final boolean mAlwaysShowRadWhere;

    /**
     * @param dictationSystem this must be either {@link DictationSystemEnum#BIDIRECTIONAL_RADWHERE} or {@link
     *                        DictationSystemEnum#POWERSCRIBE360}
     * @param radWhere        the bi-directional radWhere facade
     * @param username        the username
     * @param password        the password
     * @param alwaysShow      if true, the dictation software will be maximized whenever a report is opened
     */
    public BiDirectionalRadWhereTransactionManager(
            final DictationSystemEnum dictationSystem,
            final BiDirectionalRadWhereFacade radWhere,
            final String username,
            final String password,
            final boolean alwaysShow) {
        // Validated before any field is set, so an unsupported system type never yields a
        // half-built manager.
        checkDictationSystem(dictationSystem);
        mRadWhere = radWhere;
        mUsername = username;
        mPassword = password;
        mDictationSystemLabel = dictationSystem.getLabel();
        mAlwaysShowRadWhere = alwaysShow;

    }

    /**
     * This method will load and login the underlying radwhere client.
     *
     * @throws RadWhereInitializationException if anything goes wrong
     */
    public void startUp() throws RadWhereInitializationException {
        printTrace("starting up");
        try {
            mRadWhere.load();
            printTrace("initialized.");
            // Login runs only after load succeeds; a failure in either step surfaces as one
            // initialization exception naming the user.
            mRadWhere.login(mUsername, mPassword);
            printTrace("logged in as " + mUsername);
        } catch (final RadWhereException rcle) {
            throw new RadWhereInitializationException("Failed to connect to " + mDictationSystemLabel + ". Unable to login"
                + " to " + mDictationSystemLabel + " with user[" + mUsername + "]", rcle);
        }
    }

    /**
     * Attempts to log out of RadWhere.
     */
    public void logout() {
        try {
            printTrace("Attempting to log out of:" + mDictationSystemLabel);
            mRadWhere.logout();
            printTrace("Logout succeeded.");
        } catch (final RadWhereException rzE) {
            // Logout failures are logged and swallowed so shutdown can continue.
            printException("Logout failed: " + rzE.getMessage(), rzE);
        }
    }

    /**
     * This is to be used to open a report in RadWhere. It will first check if the order is already opened. If it is
     * not, it will try to close the current report, if any, and then it will open the order passed in.
     *
     * @param uwfi the order to open in RWL
     * @return true if opening was successful or if order was already open
     * @throws RadWhereException if RadWhere.close() fails
     */
    public boolean openReportInRadWhere(final UniversalWorkflowItemId uwfi) throws RadWhereException {
        // If the order is already opened then just return true.
        if (isOpenedInRadWhere(uwfi)) {
            printTrace(uwfi + " is already opened in " + mDictationSystemLabel);
            return true;
        }

        // close any current report opened
        if (isReportOpenedInRadWhere()) {
            // Closes without signing; a report left open here would block the open below.
            mRadWhere.closeReport(false);
        }

        // only open if editor is free and closed
        if (!isReportOpenedInRadWhere()) {
            return openReportInternal(uwfi);
        } else {
            printWarning("Ignoring the open command for: " + uwfi
                + " because there is already an order opened in RadWhere");
            return false;
        }
    }

    /**
     * This is to be used to close a report in RadWhere.
     *
     * @param uwfi the order to close, should be the current order in RadWhere
     * @return true if the editor is closed
     */
    public boolean closeReportInRadWhere(final UniversalWorkflowItemId uwfi,
        final UserCloseDictationAction userCloseDictationAction) {
        try {
            // Throws IllegalStateException, which the catch below does not handle, when no report
            // is open.
            checkState(isReportOpenedInRadWhere());
            switch (userCloseDictationAction) {
                case SIGN:
                    printTrace("Signing and closing " + uwfi + " in RadWhere");
                    signReportInRadWhere(uwfi);
                    break;
                case CLOSE_WITHOUT_SIGNING:
                    printTrace("Closing " + uwfi + " in RadWhere without signing it.");
                    // Passing false closes without signing; only the SIGN path passes true.
                    mRadWhere.closeReport(false);
                    break;
                case NOTHING:
                    printTrace("Not closing " + uwfi + " in " + mDictationSystemLabel
                        + " since it was already closed from " + mDictationSystemLabel + ".");
                    break;
                case NOT_SPECIFIED:
                default:
                    throw new IllegalStateException("No information was saved regarding the state of the order in "
                        + mDictationSystemLabel + " " + uwfi.getAccessionNumber());
            }
            // True only when the editor is empty afterwards; under NOTHING this is true only if
            // the client already closed the report itself.
            return !isReportOpenedInRadWhere();

        } catch (final RadWhereException rze) {
            printException("Error closing order in RadWhere: " + uwfi, rze);
            return false;
        }
    }

    /**
     * This method will retrieve the report that is currently opened in RadWhere.
     *
     * @return the dictation opened in RadWhere;
     */
    public RadWhereDictation getCurrentDictationInRadWhere() {
        return mRadWhere.getCurrentRadWhereDictation();
    }

    public boolean isReportOpenedInRadWhere() {
        return mRadWhere.isReportOpen();
    }

    /**
     * Toggles the show/hide panel of RadWhere.
     *
     * @return true if RadWhere is visible
     */
    public boolean toggleShowHideRadWhere() throws RadWhereException {
        if (mRadWhere.isMinimized()) {
            mRadWhere.maximize();
        } else {
            mRadWhere.minimize();
        }
        return !mRadWhere.isMinimized();
    }

    /**
     * Partial matching means any shared item counts as in sync, so a dictation with extra or
     * missing accession numbers is still treated as the same order.
     */
    public boolean isRadWhereOutOfSynch(final UniversalWorkflowItemId uwfi) {
        return !getCurrentDictationInRadWhere().isPartiallyMatching(uwfi);
    }

    public boolean isRadWhereInSynchWith(final UniversalWorkflowItemId uwfi) {
        return !isRadWhereOutOfSynch(uwfi);

    }

    /**
     * Updates the current dictation in RadWhere from the dictation parameter.
     *
     * @param dictation the dictation to update the current dictation from
     * @return true if the current dictation matches the dictation parameter afterwards.
     */
    public boolean updateAccessionNumbersForCurrentOrder(final RadWhereDictation dictation) {
        try {
            final List<String> requiredAccessionNumbers = dictation.getItemIds();
            final RadWhereDictation currentDictationInRadWhere = getCurrentDictationInRadWhere();
            final List<String> currentAccessionNumbers = currentDictationInRadWhere.getItemIds();
            // Order-insensitive comparison that respects how often each item occurs, so [A, B]
            // equals [B, A] and no client call is made.
            if (CollectionUtils.isEqualCollection(requiredAccessionNumbers, currentAccessionNumbers)) {
                //nothing to do.
                return true;
            }
            if (dictation.isPartiallyMatching(currentDictationInRadWhere)) {
                // Missing items are added and extra items removed: with current [A, B] and
                // required [A, C], C is added and B is removed.
                if (!currentAccessionNumbers.containsAll(requiredAccessionNumbers)) {
                    mRadWhere.addAccessionNumbers(CollectionUtilities.removeAll(requiredAccessionNumbers,
                        currentAccessionNumbers));
                }
                if (!requiredAccessionNumbers.containsAll(currentAccessionNumbers)) {
                    mRadWhere.removeAccessionNumbers(CollectionUtilities.removeAll(currentAccessionNumbers,
                        requiredAccessionNumbers));
                }
            } else {
                // Thrown only to reach the catch below, which logs it and returns false.
                throw new RadWhereException("Cannot update accession numbers to: " + requiredAccessionNumbers
                    + " for current dictation: " + currentAccessionNumbers
                    + " because there are no matching items");
            }
            // The current dictation is fetched again because the add or remove changed it in the
            // client.
            return getCurrentDictationInRadWhere().equals(dictation);
        } catch (final RadWhereException rze) {
            printException("Unexpected error while trying to update the accession numbers for the current order to: "
                + dictation, rze);
            return false;
        }
    }

    /**
     * This method will retrieve the dictation opened in RadWhere and then check it the order's accession number to
     * match with it and signs it.
     *
     * @param uwfi the order to be signed
     */
    private void signReportInRadWhere(final UniversalWorkflowItemId uwfi) throws RadWhereException {
        // When synchronizing fails, the method returns without signing, and the report stays open.
        if (!synchronizeRadWhereForSigning(uwfi)) {
            printWarning("Unable to synchronize with " + mDictationSystemLabel + " for signing.");
            return;
        }
        try {
            // Passing true signs while closing; a false result is logged and not retried.
            if (!mRadWhere.closeReport(true)) {
                printWarning("report for: " + uwfi + " not signed in " + mDictationSystemLabel);
            }
        } catch (final RadWhereException rzE) {
            printException("signing report: " + uwfi + " failed in: " + mDictationSystemLabel, rzE);
        }
    }

    private boolean synchronizeRadWhereForSigning(final UniversalWorkflowItemId uwfiToSign) throws RadWhereException {
        if (isRadWhereOutOfSynch(uwfiToSign)) {
            printTrace("Trying to synch RadWhere with IV's current order: " + uwfiToSign);
            // An out-of-sync report is closed unsigned and the requested order reopened; if that
            // close fails, the final sync check decides the result.
            if (mRadWhere.closeReport(false)) {
                return mRadWhere.openReport(uwfiToSign);
            }
        }
        return isRadWhereInSynchWith(uwfiToSign);
    }

    /**
     * This method will actually perform the open operation for an order that needs to be opened.
     *
     * @param uwfiToOpen the order to open
     */
    private boolean openReportInternal(final UniversalWorkflowItemId uwfiToOpen) throws RadWhereException {
        // Any client error is logged and turned into false, so callers see one failure signal.
        try {
            if (mRadWhere.openReport(uwfiToOpen)) {
                return true;
            } else {
                printWarning("Unable to open report in RadWhere: " + uwfiToOpen);
                return false;
            }
        } catch (final RadWhereException rze) {
            printException("Unexpected error while trying to open: " + uwfiToOpen, rze);
            return false;
        } finally {
            // Runs on success, on failure and on error, so the client is maximized after every
            // open attempt when the always-show option is on.
            maximizeIfNeeded();
        }
    }

    private void maximizeIfNeeded() throws RadWhereException {
        try {
            // Maximize errors are logged only, so they never hide the open result.
            if (mAlwaysShowRadWhere) {
                mRadWhere.maximize();
            }
        } catch (final RadWhereException rze) {
            printException("unable to maximize "
                + mDictationSystemLabel + "'s user interface", rze);
        }
    }

    private boolean isOpenedInRadWhere(final UniversalWorkflowItemId uwfi) {
        return getCurrentDictationInRadWhere().isPartiallyMatching(uwfi);
    }

    private static void checkDictationSystem(final DictationSystemEnum dictationSystem) {
        if (dictationSystem != DictationSystemEnum.BIDIRECTIONAL_RADWHERE
            && dictationSystem != DictationSystemEnum.POWERSCRIBE360) {
            throw new IllegalArgumentException(
                "Cannot initialize RadWhere communication. Unknown dictation system type: " + dictationSystem);
        }

    }
}
