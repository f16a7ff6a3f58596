/*
 * Holds the per-order state of an impression panel: the fixed order, export command, rendering
 * info, user name and restriction flag, plus the panel mode and unsaved impression text. It also
 * holds the high-priority flag, the focus component, the send-error message and the task
 * controller, all of which can change. On close, getClosingMetadata reports unsaved text and hands
 * back a CloseCommand. That command's save and discard call ImpressionPanelController with this
 * state, but only after a focusable component has been registered through
 * setImpressionFocusableComponent.
 */
package com.syrobex.rwl.impression;

import DrariNix.Export.BasicReportInformation;

import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.report.ExportReportCommand;
import com.syrobex.tools.lib.concurrent.TaskController;

import org.apache.commons.lang.StringUtils;

public class ImpressionPanelState {

	private final ExportReportCommand mExportAction;
	private final BasicReportInformation mReportRenderingServiceInformation;
	private final WorklistOrder mOrder;
	private ImpressionsPanelOption mImpressionPanelOption;
	private WorklistImpression mTemporaryImpression;
	private String mTemporaryImpressionText;
	/**
	 * This field is package-visible and is read directly by the anonymous CloseCommand to decide
	 * whether save and discard do anything.
	 */
	FocusableComponent mImpressionFocusableComponent;
	private boolean mIsAlert;
	private String mImpressionSendErrorMessage;
	private TaskController mTaskController;
	private final boolean mEmergencyImpressionRestriction;
	private final String mUserName;

	public ImpressionPanelState(WorklistOrder order, ExportReportCommand exportAction,
			BasicReportInformation reportRenderingInfo, boolean isImpressionCapable, boolean emergencyImpressionRestriction,
			String userName) {
		// A fresh state starts with no unsaved text and the alert flag off, and picks its panel
		// mode from the capability flag alone.
		this(order, exportAction, reportRenderingInfo, false, null, choosePanelOption(isImpressionCapable), emergencyImpressionRestriction,
				userName);
	}

	public ImpressionPanelState(WorklistOrder order, ExportReportCommand exportAction,
			BasicReportInformation reportRenderingInfo, boolean isAlert, String currentText,
			ImpressionsPanelOption panelState, boolean emergencyImpressionRestriction, String userName) {
		
		mOrder = order;
		mExportAction = exportAction;
		mReportRenderingServiceInformation = reportRenderingInfo;
		mImpressionPanelOption = panelState;
		mIsAlert = isAlert;
		mTemporaryImpressionText = currentText;
		// The focus component is always reset here, so a newly built state must be given one again
		// before its CloseCommand acts.
		mImpressionFocusableComponent = null;
		mEmergencyImpressionRestriction = emergencyImpressionRestriction;
		mUserName = userName;
	}

	WorklistOrder getOrder() {
		return mOrder;
	}

	public ExportReportCommand getExportAction() {
		return mExportAction;
	}

	public BasicReportInformation getReportRenderingServiceInformation() {
		return mReportRenderingServiceInformation;
	}

	void setImpressionPanelOption(ImpressionsPanelOption impressionPanelOption) {
		mImpressionPanelOption = impressionPanelOption;
	}

	ImpressionsPanelOption getImpressionPanelOption() {
		return mImpressionPanelOption;
	}

	WorklistImpression getTemporaryImpression() {
		return mTemporaryImpression;
	}

	void setTemporaryImpression(WorklistImpression temporaryImpression) {
		mTemporaryImpression = temporaryImpression;
	}

	void setIsHighPriority(boolean isAlert) {
		mIsAlert = isAlert;
	}

	boolean getIsHighPriority() {
		return mIsAlert;
	}

	void setTemporaryImpressionText(String impressionText) {
		mTemporaryImpressionText = impressionText;
	}

	String getTemporaryImpressionText() {
		return mTemporaryImpressionText;
	}

	void setImpressionFocusableComponent(FocusableComponent impressionPanel) {
		mImpressionFocusableComponent = impressionPanel;
	}

	FocusableComponent getImpressionFocusableComponent() {
		return mImpressionFocusableComponent;
	}

	/**
	 * Returns null when there is nothing to save. For example, text "  " trims to "", counts as
	 * blank, and yields no metadata, so closing is not held up.
	 */
	public ClosingMetadata getClosingMetadata() {
		if (isImpressionEmpty()) {
			return null;
		}

		return new ClosingMetadata(ClosingMetadata.ClosingContext.IMPRESSION, "The impression has not been saved.",
				createCloseCommand(this));
	}

	private boolean isImpressionEmpty() {
		if (mTemporaryImpressionText == null) {
			return true;
		}
		// A null text returns true before trim is reached, which keeps trim from being called on
		// null.
		return StringUtils.isBlank(mTemporaryImpressionText.trim());
	}

	/**
	 * The state is passed in explicitly for the controller calls. The getters and the
	 * focus-component check read the enclosing instance's current fields at the moment save or
	 * discard runs.
	 */
	private CloseCommand createCloseCommand(final ImpressionPanelState state) {
		return new CloseCommand() {
			@Override
			public void save() {
				DebugManager.getDefault().printTrace("Invoked save Impression through CloseCommand.");
				// Without a registered focusable component, save does nothing even though unsaved
				// text exists.
				if (mImpressionFocusableComponent != null) {
					ImpressionPanelController.submitImpression(state, getTemporaryImpressionText(), getIsHighPriority());
				}
			}

			@Override
			public void discard() {
				if (mImpressionFocusableComponent != null) {
					ImpressionPanelController.discardImpression(state);
				}

			}

			// Cancel leaves the unsaved text and state untouched.
			@Override
			public void cancel() {
			}
		};
	}

	public String getImpressionSendErrorMessage() {
		return mImpressionSendErrorMessage;
	}

	public void setImpressionSendErrorMessage(String impressionSendErrorMessage) {
		mImpressionSendErrorMessage = impressionSendErrorMessage;
	}

	/**
	 * For example, true gives SHOW_NEW_IMPRESSION_BUTTON and false gives DISABLE_NEW_IMPRESSIONS.
	 * The other two options are never chosen here; they only arrive through the full constructor
	 * or setImpressionPanelOption.
	 */
	public static ImpressionsPanelOption choosePanelOption(boolean isImpressionCapable) {
		return isImpressionCapable ? ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON
				: ImpressionsPanelOption.DISABLE_NEW_IMPRESSIONS;
	}

	enum ImpressionsPanelOption {
		DISABLE_NEW_IMPRESSIONS, SHOW_NEW_IMPRESSION_FORM, SHOW_NEW_IMPRESSION_BUTTON, SHOW_IN_TRANSIT_IMPRESSION;
	}

	public TaskController getTaskController() {
		return mTaskController;
	}

	public void setTaskController(TaskController taskController) {
		mTaskController = taskController;
	}
	
	public boolean isEmergencyImpressionRestrictionOn() {
		return mEmergencyImpressionRestriction;
	}

	public String getUserName() {
		return mUserName;
	}
}
