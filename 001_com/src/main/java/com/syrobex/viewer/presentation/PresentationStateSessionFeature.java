/*
 * Holds per-session presentation-state data and settings. Presentations are cached per study UID
 * together with the workflow item IDs of the managers that requested them. A study's entry lives
 * until its last requester is removed. Auto-save, comparison auto-save and zoom/pan restore
 * combine user preferences under "/PresentationStates" with a control-file switch and the save
 * privilege. Clinical-trial membership compares configured roles with the user's groups. The cache
 * methods are synchronized on the instance, so they share one lock.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import MelvaVo.ActionCategories;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class PresentationStateSessionFeature extends ViewerFeature {
    private static final String clinicalTrialsSection = "ClinicalTrials";
    private static final String clinicalTrialRolesKey = "clinicalTrialRoles";

    private static final String listSeparator = ",";
    static final String autoSaveAllowedKey = "allowSyrobexUsersToAutoSavePresentationStates";

    private final PresentationStateUploader stateStore;
    private final PreferenceNodeInterface preferences;

    /**
     * Maps a study UID to a Set of presentations. It is written only in addPresentations and loses
     * its study entry in removeRequester.
     */
    private final Map presentationsByStudy;
    /**
     * Maps a study UID to a Set of requester workflow item IDs. An empty set triggers removal of
     * that study from both maps.
     */
    private final Map requestersByStudy;

    public PresentationStateSessionFeature(ViewerSession session) {
        super(session);

        stateStore = new PresentationStateUploader();
        presentationsByStudy = new HashMap();
        requestersByStudy = new HashMap();

        // Registers the shared save action under the FILE category each time a session feature is
        // built.
        session.getActionRegistry().registerDescriptor(PresentationStateFeature.saveActionDescriptor,
                ActionCategories.FILE);
        preferences = this.session.getPreferences().getPreferenceNode().preferenceNodeInterface("/PresentationStates");
    }

    @Override
    public void onLoad() {
        stateStore.shutdownAndWait();
    }

    public PresentationStateUploader getStateStore() {
        return stateStore;
    }

    public boolean hasSavePrivilege() {
        return getSession().hasPrivilege(PrivilegeSet.SAVE_PRESENTATION_STATE);
    }

    public boolean isRestoreZoomAndPan() {
        return preferences.getBoolean("Restore Zoom And Pan", true);
    }

    public void setRestoreZoomAndPan(boolean enabled) {
        preferences.putBoolean("Restore Zoom And Pan", enabled, isRestoreZoomAndPan());
    }

    public boolean isAutoSaveAllowed() {
        // With no control file, auto-save is permitted. With a control file that has no entry
        // under the key, it is not.
        if (getSession().getControlFile() == null) {
            return true;
        }

        ControlFile controlFile = getSession().getControlFile();

        boolean autoSaveUndefined = !hasAutoSaveSetting(controlFile);
        if (autoSaveUndefined) {
            return false;
        }

        try {
            // A present value that is not a valid boolean throws; the exception is logged and
            // treated as not allowed.
            controlFile.requireBoolean("MelvaVo", autoSaveAllowedKey);
            return controlFile.getBoolean("MelvaVo", autoSaveAllowedKey);
        } catch (ControlFileException e) {
            DebugManager.getDefault()
                    .printWarning("Not allowing automatic save of presentation states: " + e.toString());
            return false;
        }
    }

    private boolean hasAutoSaveSetting(ControlFile controlFile) {
        return null != controlFile.GetValue("MelvaVo", autoSaveAllowedKey);
    }

    public boolean isAutoSaveEnabled() {
        // All three must hold, and the user's "Auto Save" preference defaults to false.
        return isAutoSaveAllowed() && hasSavePrivilege() && preferences.getBoolean("Auto Save", false);
    }

    public boolean isAutoSaveComparisonEnabled() {
        return isAutoSaveEnabled() && preferences.getBoolean("Auto Save Comparison", false);
    }

    public void setAutoSave(boolean enabled) {
        preferences.putBoolean("Auto Save", enabled, isAutoSaveEnabled());
    }

    public void setAutoSaveComparison(boolean enabled) {
        preferences.putBoolean("Auto Save Comparison", enabled, isAutoSaveEnabled() && isAutoSaveComparisonEnabled());
    }

    public boolean isInClinicalTrial() {
        // A null control file or a missing role list gives an empty role list, which makes the
        // result false.
        return containsAnyRole(getClinicalTrialRoles(getSession().getControlFile()), getSession().getUser().getGroups().getGroupList());
    }

    public synchronized void addPresentations(String studyUid, List presentations, boolean forceNow,
            PresentationStateManager requester) {
        // Merging into a HashSet drops incoming presentations already cached for the study (by
        // equals) before the set replaces the map entry.
        Set existingPresentations = new HashSet(getPresentations(studyUid));
        existingPresentations.addAll(presentations);

        UniversalWorkflowItemId workflowItemId = requester.getWorkflowItemId();
        if (requestersByStudy.containsKey(studyUid)) {
            ((Set) requestersByStudy.get(studyUid)).add(workflowItemId);
        } else {
            requestersByStudy.put(studyUid, new HashSet(Arrays.asList(new UniversalWorkflowItemId[] { workflowItemId })));
        }
        presentationsByStudy.put(studyUid, existingPresentations);

        if (forceNow && !existingPresentations.isEmpty()) {
            // getPresentations re-reads the just-stored set sorted by
            // StudyPresentation.dateComparator, and its first element is applied. The synchronized
            // call re-enters the lock this method already holds.
            StudyPresentation mostRecentPresentation = (StudyPresentation) getPresentations(studyUid).get(0);
            requester.applyPresentations(StudyPresentationKey.fromPresentation(mostRecentPresentation), Optional.absent(),
                    false);
        }
    }

    public synchronized List getPresentations(String studyUid) {
        Collection presentations = (Collection) presentationsByStudy.get(studyUid);
        if (presentations == null) {
            // Unknown studies yield a fresh empty list, never null.
            return new ArrayList();
        }

        return CollectionUtilities.sort(presentations,
                StudyPresentation.dateComparator());
    }

    public synchronized void removeRequester(PresentationStateManager requester) {
        // The loop iterates over a copy of the keys because entries are removed from
        // requestersByStudy inside it. Removing while iterating keySet directly would throw
        // ConcurrentModificationException.
        Set allStudies = new LinkedHashSet(requestersByStudy.keySet());

        Iterator i = allStudies.iterator();
        while (i.hasNext()) {
            String studyUid = (String) i.next();
            ((Set) requestersByStudy.get(studyUid)).remove(requester.getWorkflowItemId());
            if (((Set) requestersByStudy.get(studyUid)).isEmpty()) {
                presentationsByStudy.remove(studyUid);

                requestersByStudy.remove(studyUid);
            }
        }
    }

    public synchronized List getAllPresentations() {
        return CollectionUtilities.flatten(presentationsByStudy.values());
    }

    static boolean containsAnyRole(List voiRoles, List seriesRoles) {
        TrimLowerCaseTransformer transf = new TrimLowerCaseTransformer();
        // Both lists are trimmed and lower-cased, so " Trial-Reader " in the control file matches
        // a group named "trial-reader". An empty list on either side gives false.
        Collection trimmedRoles = CollectionUtilities.collect(voiRoles, transf);
        Collection trimmedClinicalRoles = CollectionUtilities.collect(seriesRoles, transf);

        return CollectionUtils.containsAny(trimmedRoles, trimmedClinicalRoles);
    }

    private static List getClinicalTrialRoles(ControlFile controlFile) {
        if (controlFile == null) {
            return Collections.EMPTY_LIST;
        }

        List roles = controlFile.GetValueArray(clinicalTrialsSection, clinicalTrialRolesKey, listSeparator);
        if (roles == null) {
            return Collections.EMPTY_LIST;
        }

        return roles;
    }
}
