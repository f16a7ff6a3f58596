/*
 * Adds a scanned-documents section to the patient record display and ties its lifetime to the
 * ScannedDocumentSystem taken from the feature session state. init records the workflow item id
 * and opens that item's documents. It must run before extendPatientOrderDisplay, whose button
 * captures the id. refresh and close reuse the same id. The last displayed order is kept so
 * refresh can reselect it once the viewer is rebuilt.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer.ShowType;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;

public class ScannedDocPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {
	private static final String SCANNED_DOC_SECTION_TITLE = "Scanned Documents";

	private final ScannedDocumentSystem mScannedDocSystem;

	private UniversalWorkflowItemId mUniversalItemId;
	private WorklistOrder mWorklistOrder;

	public ScannedDocPatientRecordPanelExtender(ScannedDocFeatureSessionState state) {
		mScannedDocSystem = state.getScannedDocumentSystem();
	}

	@Override
	public void init(UniversalWorkflowItemId workflowItemId, PatientOrderTableInterface orderTable) {
		mUniversalItemId = workflowItemId;
		mScannedDocSystem.showScannedDocuments(mUniversalItemId, ShowType.FOLLOW_PREFERENCE);
	}

	@Override
	public void extendPatientOrderDisplay(WorklistOrder patientDisplayWorklistOrder, boolean priorFlag,
										  boolean sameResourceFlag, OrderDisplayContainer orderContainer) {
		// Remembered for refresh; each call overwrites it, so only the most recent order is
		// reselected.
		mWorklistOrder = patientDisplayWorklistOrder;
		Action showScannedDocAction = createShowScannedDocAction(mUniversalItemId, patientDisplayWorklistOrder,
				mScannedDocSystem);
		ScannedDocPatientRecordTabPanel scannedDocPatientRecordTabPanel = new ScannedDocPatientRecordTabPanel(
				showScannedDocAction);
		orderContainer.addComponent(scannedDocPatientRecordTabPanel.getComponent(), SCANNED_DOC_SECTION_TITLE);
	}

	@Override
	public void refresh() {
		// closeDocuments disposes the cached viewer, so the following show call finds no cache
		// entry and starts a new prior search, selecting this order once that search succeeds.
		WorklistOrder previousOrder = mWorklistOrder;
		mScannedDocSystem.closeDocuments(mUniversalItemId);
		mScannedDocSystem.showScannedDocuments(mUniversalItemId, previousOrder, ShowType.FOLLOW_CURRENT_STATE);
	}

	@Override
	public void close() {
		mScannedDocSystem.closeDocuments(mUniversalItemId);
	}

	/**
	 * The id, order and system are captured when the button is built, so a later init or display
	 * call does not change what this button opens.
	 */
	private static Action createShowScannedDocAction(final UniversalWorkflowItemId id,
													 final WorklistOrder order, final ScannedDocumentSystem system) {
		return new AbstractAction() {

			{
				putValue(Action.NAME, "Show Scanned Documents");
			}

			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent evt) {
				system.showScannedDocuments(id, order, ShowType.ALWAYS_SHOW);
			}
		};
	}

}
