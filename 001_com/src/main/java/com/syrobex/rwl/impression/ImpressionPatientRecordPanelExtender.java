/*
 * Adds an "Impressions" panel to each order shown in a patient record and decides per order
 * whether new impressions may be entered. Panels for capable orders are cached by WorkflowItemId,
 * together with their ImpressionPanelState, so unsaved text and the priority flag survive
 * redisplay. refresh drops only the cached components and keeps the states. The next display then
 * rebuilds each panel from its surviving state, and confirmClosing still finds every state holding
 * unsaved text.
 */
package com.syrobex.rwl.impression;

import DrariNix.Export.BasicReportInformation;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.report.ExportReportCommand;
import com.syrobex.rwl.report.ReportPanelBuilder;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class ImpressionPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {
	public static final String TITLE = "Impressions";

	private final ExportReportCommand mExportReportCommand;
	private final boolean mAllowEdits;
	private final ImpressionPanelCache mImpressionPanelCache;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	private final boolean mEmergencyImpressionRestriction;
	private final String mUserName;

	public ImpressionPatientRecordPanelExtender(ReportExporterFactory reportExporterFactory, boolean allowEdits,
			LocalOrderStateTracker localOrderStateTracker, boolean emergencyImpressionRestriction, String userName) {
		mAllowEdits = allowEdits;
		mExportReportCommand = ReportPanelBuilder.createExportCommand(reportExporterFactory, true);
		mLocalOrderStateTracker = localOrderStateTracker;
		mEmergencyImpressionRestriction = emergencyImpressionRestriction;
		// The cache gets the same export command, restriction flag and user name, so every state
		// it builds matches the ones this class builds directly.
		mImpressionPanelCache = new ImpressionPanelCache(mExportReportCommand, mEmergencyImpressionRestriction,
				userName);
		mUserName = userName;
	}

	@Override
	public void extendPatientOrderDisplay(WorklistOrder order, boolean canModifyFlagsOrders, boolean canModifyReports,
			OrderDisplayContainer container) {

		boolean isImpressionPossible = isImpressionPossible(order);
		// All three conditions must hold. For example, canModifyReports true and mAllowEdits true
		// still give false when the emergency restriction rules the impression out.
		boolean isImpressionCapable = (canModifyFlagsOrders || canModifyReports) && mAllowEdits
				&& isImpressionPossible;

		JComponent impressionsPanel = getImpressionComponent(order, isImpressionCapable);
		container.addComponent(impressionsPanel, TITLE);
	}

	private boolean isImpressionPossible(WorklistOrder order) {
		boolean isPossible = true;
		// With the restriction off, an impression is always possible here, and capability then
		// depends only on permissions and mAllowEdits.
		if (mEmergencyImpressionRestriction) {
			isPossible = WorklistOrderUtils.isPossibleToAddImpressionWithRestriction(order, mLocalOrderStateTracker,
					mUserName);
			
			WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils
					.extractWorkflowItemId(order);
			if (mImpressionPanelCache != null) {
				ImpressionPanelState impressionPanelState = mImpressionPanelCache.getPanelState(workflowItemId);
				// Unsaved impression text keeps the impression editable
				if ((impressionPanelState != null)	&& StringUtils.isNotEmpty(impressionPanelState.getTemporaryImpressionText())){
					isPossible = true;
				}
			}
		}
		return isPossible;
	}

	private JComponent getImpressionComponent(WorklistOrder order, boolean isImpressionCapable) {
		BasicReportInformation reportRenderingInfo = ReportPanelBuilder.createReportRenderingInformation(order);
		// A non-capable panel is built fresh on every call and never cached. Its state gets
		// DISABLE_NEW_IMPRESSIONS and holds no unsaved text, so it adds nothing to confirmClosing.
		if (!isImpressionCapable) {
			return ImpressionPanelController.createPanel(new ImpressionPanelState(order,
					mExportReportCommand, reportRenderingInfo, false, mEmergencyImpressionRestriction, mUserName));
		}

		// A cached component is reused as-is until refresh clears the component map.
		JComponent component = mImpressionPanelCache.getComponent(
				com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order));
		if (component != null) {
			return component;
		}

		// This runs only for capable orders whose component is missing, which meets newComponent's
		// precondition that no component exists yet.
		return mImpressionPanelCache.newComponent(order, reportRenderingInfo, isImpressionCapable);
	}

	@Override
	public ImmutableList<ClosingMetadata> confirmClosing() {
		ImmutableList.Builder<ClosingMetadata> builder = ImmutableList.builder();

		// The states for every order ever shown as capable are kept across refreshes, so unsaved
		// text from panels no longer on screen still blocks closing.
		Collection<ImpressionPanelState> impressionPanelStates = mImpressionPanelCache.getPanelStates();
		for (ImpressionPanelState state : impressionPanelStates) {
			ClosingMetadata metadata = state.getClosingMetadata();
			if (metadata != null) {
				builder.add(metadata);
			}
		}
		return builder.build();
	}

	@Override
	public void refresh() {
		// Only the components are dropped; panel states and their unsaved text stay, so rebuilt
		// panels pick up where the user left off.
		mImpressionPanelCache.invalidateAllComponents();

	}

	/**
	 * Keeps two maps keyed by WorkflowItemId: one for panel state and one for the built component.
	 * The state map is never cleared here, while the component map is cleared on invalidation.
	 */
	static class ImpressionPanelCache {

		private final Map<WorkflowItemId, ImpressionPanelState> mPanelStateByOrder;
		private final Map<WorkflowItemId, JComponent> mComponentByOrder;
		private final ExportReportCommand mExportReportCommand;
		private final boolean mEmergencyImpressionRestriction;
		private final String mUserName;

		public ImpressionPanelCache(ExportReportCommand exportReportCommand, boolean emergencyImpressionRestriction,
				String userName) {
			mPanelStateByOrder = Maps.newHashMap();
			mComponentByOrder = Maps.newHashMap();
			mExportReportCommand = exportReportCommand;
			mEmergencyImpressionRestriction = emergencyImpressionRestriction;
			mUserName = userName;
		}

		public JComponent getComponent(WorkflowItemId workflowItemId) {
			return mComponentByOrder.get(workflowItemId);
		}

		public JComponent newComponent(WorklistOrder order, BasicReportInformation reportRenderingInfo,
				boolean isImpressionCapable) {

			WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils
					.extractWorkflowItemId(order);
			// The precondition is that no live component exists for this id. Calling twice without
			// invalidating throws.
			if (mComponentByOrder.get(workflowItemId) != null) {
				throw new IllegalStateException("We should only create components if the component is invalid(null).");
			}

			// The state is rebuilt before the panel is created, so createPanel reads the
			// up-to-date state for this order.
			updatePanelState(order, reportRenderingInfo, isImpressionCapable);
			mComponentByOrder.put(workflowItemId,
					ImpressionPanelController.createPanel(getPanelState(workflowItemId)));
			return mComponentByOrder.get(workflowItemId);
		}

		public Collection<ImpressionPanelState> getPanelStates() {
			return mPanelStateByOrder.values();
		}

		public void invalidateAllComponents() {
			mComponentByOrder.clear();
		}

		private boolean haveCachedPanelState(WorkflowItemId workflowItemId) {
			return mPanelStateByOrder.keySet().contains(workflowItemId);
		}

		ImpressionPanelState getPanelState(WorkflowItemId workflowItemId) {
			return mPanelStateByOrder.get(workflowItemId);
		}

		private void updatePanelState(WorklistOrder order, BasicReportInformation reportRenderingInfo,
				boolean isImpressionCapable) {

			WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils
					.extractWorkflowItemId(order);
			if (haveCachedPanelState(workflowItemId)) {
				ImpressionPanelState previousState = getPanelState(workflowItemId);
				// If the saved text is blank, the mode is recomputed from current capability. If
				// text such as "No acute findings" is pending, the previous mode is kept so the
				// in-progress entry stays shown.
				ImpressionPanelState.ImpressionsPanelOption panelOption = StringCheck.isStringBlank(previousState
						.getTemporaryImpressionText()) ? ImpressionPanelState.choosePanelOption(isImpressionCapable)
						: previousState.getImpressionPanelOption();

				// The replacement state carries over only the priority flag, text and mode. Its
				// focus component, temporary impression, send-error message and task controller
				// start empty again.
				mPanelStateByOrder.put(
						workflowItemId,
						new ImpressionPanelState(order, mExportReportCommand, reportRenderingInfo, previousState
								.getIsHighPriority(), previousState.getTemporaryImpressionText(), panelOption, mEmergencyImpressionRestriction, mUserName));

			} else {
				// A first-time state is built as impression-capable, which matches that
				// newComponent is only reached for capable orders. It starts with no text and the
				// alert flag off.
				mPanelStateByOrder
						.put(workflowItemId,
								new ImpressionPanelState(order, mExportReportCommand, reportRenderingInfo, true, mEmergencyImpressionRestriction,
										mUserName));
			}
		}
	}
}
