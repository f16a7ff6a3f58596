/*
 * Registers the impressions feature and wires per-session values into its preview-panel and
 * patient-record-panel extenders. createSessionState runs first: it reads two privileges and the
 * username once and builds a PACS exporter factory. It stores them in the nested immutable holder.
 * Each factory method then casts the generic session state back to that holder and passes on its
 * values. The factory methods therefore require a state object produced by this feature's
 * createSessionState, otherwise the cast throws ClassCastException.
 */
package com.syrobex.rwl.impression;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.reportexporter.PacsReportExporterFactory;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;

import java.io.File;

public class ImpressionWorklistFeature extends InteleWorklistFeature {

	/**
	 * Passed to the superclass as the feature name; it is a separate constant from the preview
	 * panel's TITLE, which happens to hold the same text.
	 */
	private static final String FEATURE_NAME = "Impressions";

	public ImpressionWorklistFeature() {
		super(FEATURE_NAME);
	}

	@Override
	public InteleWorklistFeatureSessionState createSessionState(ImmutableSet<PrivilegeSet> privileges,
			SessionInfoProvider sessionInfoProvider,
			WorklistDataService dataSource,
			LocalOrderStateTracker localOrderStateTracker,
			PreferenceNodeInterface userProfile,
			File featureFolder) {
		// Edit permission is decided only by membership of MODIFY_EIT_IMPRESSIONS in the privilege
		// set, evaluated once per session; a later privilege change does not reach panels built
		// from this state.
		boolean isAllowEdits = privileges.contains(PrivilegeSet.MODIFY_EIT_IMPRESSIONS);
		// One PacsReportExporterFactory is created per session, and both extenders built from this
		// state receive that same factory instance.
		return new ImpressionWorklistFeatureSessionState(
				new PacsReportExporterFactory(sessionInfoProvider),
				isAllowEdits, localOrderStateTracker, privileges.contains(PrivilegeSet.EMERGENCY_IMPRESSION_RESTRICTION),
				sessionInfoProvider.getUsername());
	}

	@Override
	public PreviewPanelExtender createPreviewPanelExtender(InteleWorklistFeatureSessionState featureSessionState) {
		// Requires the state returned by this class's createSessionState; any other
		// InheritedWorklistFeatureSessionState subtype would fail this cast.
		ImpressionWorklistFeatureSessionState sessionState = (ImpressionWorklistFeatureSessionState) featureSessionState;
		// Only the factory is handed on, so the edit and emergency-restriction flags have no
		// effect on preview panels.
		return new ImpressionPreviewPanelExtender(sessionState.getReportExporterFactory());
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(InteleWorklistFeatureSessionState featureSessionState,
			PatientRecordPanelSharedState sharedState) {
		ImpressionWorklistFeatureSessionState sessionState = (ImpressionWorklistFeatureSessionState) featureSessionState;
		// The patient record extender receives all five session values, including the edit flag
		// and the username captured at session creation.
		return new ImpressionPatientRecordPanelExtender(
				sessionState.getReportExporterFactory(),
				sessionState.isAllowEdits(),
				sessionState.getLocalOrderStateTracker(),
				sessionState.isEmergencyImpressionRestriction(),
				sessionState.getUserName());
	}

	/**
	 * Immutable holder carrying session values from createSessionState to the extender factory
	 * methods; every field is final and set once in the constructor.
	 */
	static class ImpressionWorklistFeatureSessionState extends InteleWorklistFeatureSessionState {

		private final ReportExporterFactory mReportExporterFactory;
		private final boolean mAllowEdits;
		private final LocalOrderStateTracker mLocalOrderStateTracker;
		private final boolean mEmergencyImpressionRestriction;
		/**
		 * Captured from the session provider when the state is created and not re-read afterwards.
		 */
		private final String mUserName;

		public ImpressionWorklistFeatureSessionState(ReportExporterFactory reportExporterFactory,
				boolean allowEdits,
				LocalOrderStateTracker localOrderStateTracker,
				boolean isEmergencyImpressionRestriction,
				String userName) {
			mReportExporterFactory = reportExporterFactory;
			mAllowEdits = allowEdits;
			mLocalOrderStateTracker = localOrderStateTracker;
			mEmergencyImpressionRestriction = isEmergencyImpressionRestriction;
			mUserName = userName;
		}

		public ReportExporterFactory getReportExporterFactory() {
			return mReportExporterFactory;
		}

		public boolean isAllowEdits() {
			return mAllowEdits;
		}

		public boolean isEmergencyImpressionRestriction() {
			return mEmergencyImpressionRestriction;
		}

		public LocalOrderStateTracker getLocalOrderStateTracker() {
			return mLocalOrderStateTracker;
		}

		public String getUserName() {
			return mUserName;
		}
	}
}
