/*
 * Plugs the notes feature into the worklist under the name "Notes". For each session it checks
 * whether the user's privileges include MODIFY_NOTES and stores that flag with the note service
 * from the data service. The preview and patient-record panel extenders are then built from that
 * session state. Both extender factories cast the state they receive, so they expect the object
 * returned by createSessionState.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;

import java.io.File;

public class NoteWorklistFeature extends InteleWorklistFeature {

	private static final String FEATURE_NAME = "Notes";

	/**
	 * Maps each job function a note can be addressed to onto the label shown for it.
	 * OrderNoteListView reads this map to render a note's audience tags.
	 */
	public static final ImmutableMap<JobFunctionType, String> AUDIENCE_REGISTRY = ImmutableMap.of(
		JobFunctionType.RADIOLOGIST, "Radiologists",
		JobFunctionType.TECHNOLOGIST, "Technologists"
	);

	public NoteWorklistFeature() {
		super(FEATURE_NAME);
	}

	@Override
	public NoteWorklistFeatureSessionState createSessionState(
		ImmutableSet<PrivilegeSet> privilegeSet,
		SessionInfoProvider sessionInfoProvider,
		WorklistDataService worklistDataService,
		LocalOrderStateTracker orderStateTracker,
		PreferenceNodeInterface preferenceNode,
		File featureConfigurationDirectory) {
		// Only MODIFY_NOTES decides whether notes can be created. The other parameters, such as
		// the preference node and configuration directory, are not read here.
		boolean allowNoteCreation = privilegeSet.contains(PrivilegeSet.MODIFY_NOTES);
		DebugUtilities.printTrace(allowNoteCreation ? "User has the privilege to create notes" : "User does not have the privilege to create notes");
		return new NoteWorklistFeatureSessionState(worklistDataService.getNoteService(), allowNoteCreation);
	}

	@Override
	public PreviewPanelExtender createPreviewPanelExtender(InteleWorklistFeatureSessionState featureSessionState) {
		// Throws ClassCastException if the state came from another feature. The preview extender
		// receives only the note service, not the creation flag.
		NoteWorklistFeatureSessionState noteWorklistFeatureSessionState = (NoteWorklistFeatureSessionState) featureSessionState;
		return new NotePreviewPanelExtender(noteWorklistFeatureSessionState.getNoteService());
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(
		InteleWorklistFeatureSessionState featureSessionState,
		PatientRecordPanelSharedState sharedState) {
		// Unlike the preview extender, this one is also given the session's note-creation flag.
		NoteWorklistFeatureSessionState noteWorklistFeatureSessionState = (NoteWorklistFeatureSessionState) featureSessionState;
		return new NotePatientRecordPanelExtender(noteWorklistFeatureSessionState.getNoteService(), noteWorklistFeatureSessionState.isNoteCreationAllowed());
	}

}
