/*
 * Decides from the session's control file and user privileges whether break-glass access is
 * offered, logs each deciding flag at trace level, and builds the action that wires the search
 * pane, a service client proxy and the agreement text together. Patient-ID access gates
 * everything: without it no action is built. Name-and-birth-date search and its exact-match
 * restriction are only passed on as flags.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.dicomsearch.SearchOptions;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;

import java.util.List;

import javax.swing.Action;

public class BreakGlassFactory {
    /**
     * Returns null when patient-ID access is not accessible, e.g. service available and feature
     * configured but the user lacks the privilege; callers must handle a null action.
     */
    public static Action createBreakGlassAction(ViewerSession session, SearchResultsPane searchPanel, SearchOptions options) {
        boolean serviceEnabled = BreakGlassUtilities.isBreakGlassServiceAvailable(session.getControlFile());
        boolean patientIdFeatureEnabled = BreakGlassUtilities.isBreakGlassAccessEnabled(session.getControlFile());
        boolean augmentedFeatureEnabled = BreakGlassUtilities.isAugmentedBreakGlassEnabled(session.getControlFile());
        boolean patientIdPrivilageEnabled = BreakGlassUtilities.canBreakGlass(session);
        boolean patientIdFeatureAccessible = patientIdFeatureEnabled && serviceEnabled && patientIdPrivilageEnabled;
        boolean augmentedPrivilageEnabled = BreakGlassUtilities.canAugmentedBreakGlass(session);
        boolean augmentedFeatureAccessible = augmentedFeatureEnabled && serviceEnabled && augmentedPrivilageEnabled;
        // The exact-match restriction is only considered when augmented search is itself
        // accessible, so it is false whenever augmented search is.
        boolean restrictedSearchEnabled = augmentedFeatureAccessible && BreakGlassUtilities.isBreakGlassPatientPrivacyEnabled(session.getControlFile());
        Log.trace("==== Trying to determine if the Break Glass Access feature should be enabled ===========");
        Log.trace("Break Glass Service" + (serviceEnabled ? " is " : " is not ") + " available");
        Log.trace("Break Glass Feature" + (patientIdFeatureEnabled ? " is " : " is not ") + "properly configured on the server");
        Log.trace("User" + (patientIdPrivilageEnabled ? " has the " : " does not have the ") + "Break glass by patient Id privilege");
        Log.trace("Break Glass by patient Id will be" + (patientIdFeatureAccessible ? " enabled " : " disabled "));
        Log.trace("Break Glass by patient name and date of birth Feature" + (augmentedFeatureEnabled ? " is " : " is not ") + "properly configured on the server");
        Log.trace("User" + (augmentedPrivilageEnabled ? " has " : " does not have the ") + "Augmented Break glass (by patient name and date of birth) privilege");
        Log.trace("Break Glass by patient name and date of birth will be" + (augmentedFeatureAccessible ? " enabled " : " disabled "));
        // The exact-match line is logged only when augmented search is accessible, since the flag
        // is false otherwise.
        if (augmentedFeatureAccessible) {
            Log.trace("When performing break-glass searches for patients by patient name and date of birth, the server configuration" + (restrictedSearchEnabled ? " is" : " is not") + " set to force an exact match.");
        }

        Log.trace("----------------------------------------------------------------------------------------");
        if (!patientIdFeatureAccessible) {
            return null;
        } else {
            DicomSearchAdapter searchCallback = new DicomSearchAdapter(searchPanel);
            BreakGlassAccessServiceClient client = new BreakGlassAccessServiceClient(session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider());
            // The same proxy object fills two constructor parameters of BreakGlassAction below.
            BreakGlassAccessProxy accessRequest = new BreakGlassAccessProxy(client);
            String agreementText = BreakGlassUtilities.getAgreementText(session.getControlFile());
            SearchStateProvider searchTextProvider = createSearchProvider(searchPanel);
            return new BreakGlassAction(searchPanel, augmentedFeatureAccessible, restrictedSearchEnabled, accessRequest, accessRequest, agreementText, searchTextProvider, searchCallback);
        }
    }

    private static SearchStateProvider createSearchProvider(SearchResultsPane searchPanel) {
        return new SearchTextProviderAdapter(searchPanel);
    }

    /**
     * Builds the callback that forwards a restricted search's patient list, or a failure, to the
     * given PatientResultsView listeners.
     */
    static CallListener createRestrictedCallback(List listeners) {
        return new RestrictedSearchCallback(listeners);
    }
}
