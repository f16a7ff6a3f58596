/*
 * Connects the workflow's patient record callbacks to a tabbed pane. The constructor wraps the
 * pane in a TabbedPatientRecordContainer and builds a PatientRecordManager with a
 * DefaultPatientRecordFactory. Park, current and close events, report requests and confirmation
 * queries are all forwarded to that manager. User actions on tabs go the other way: removing or
 * selecting a tab becomes closeOrder or makeCurrent on the registered
 * WorkflowPatientRecordControl. That control must be registered through
 * addWorkflowPatientRecordControl before the user touches a tab, because until then the tab
 * listener reads a null control.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.workflow.patientrecord.TabbedPatientRecordContainer.TabbedPatientRecordContainerListener;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;
import com.syrobex.worklist.workflow.WorkflowPatientRecordSystem;

import java.awt.Component;
import java.util.List;

import javax.swing.JTabbedPane;

public class MelvaVoPatientRecordSystem implements WorkflowPatientRecordSystem {

	private PatientRecordManager mPatientRecordManager;

	public MelvaVoPatientRecordSystem(final JTabbedPane tabbedPane, WorklistDataService worklistDataService,
			PreferenceNodeInterface worklistPrefsNode, PreferenceNodeInterface tabsPrefsNode, 
			PriorRelevencyOptionProvider priorRelevencyOptionProvider, 
			AudioPanelProducer audioPanelProducer, RelevantPriorManagerProvider relevantPriorManagerProvider,
			LocalOrderStateTracker localOrderStateTracker,
			PatientRecordPanelListener patientRecordPanelListener, Component parentComponent,
			boolean patientAgeQuerySupported, InteleWorklistFeatureExtenderFactory patientRecordExtenderProvider) {
		
		TabbedPatientRecordContainer container = new TabbedPatientRecordContainer(tabbedPane);
		// The listener reads mRecordListener when each event fires, not when it is created, so it
		// always uses the control registered most recently.
		container.setTabbedPatientRecordContainerListener(new TabbedPatientRecordContainerListener(){
			public void tabRemoved(PatientRecord record) {
				mRecordListener.closeOrder(record.getAssociatedUniversalItemId());
			}
			public void tabSelected(PatientRecord record) {
				mRecordListener.makeCurrent(record.getAssociatedUniversalItemId());
			}
			public List confirmClosing(UniversalWorkflowItemId id) {
				// Questions raised from the tab side go to the workflow control, whereas this
				// class's own confirmClosing asks the manager.
				return MelvaVoPatientRecordSystem.this.mRecordListener.confirmClosing(id);
			}
		});
		mPatientRecordManager = new PatientRecordManager(worklistDataService, worklistPrefsNode, tabsPrefsNode, 
				priorRelevencyOptionProvider, container, 
				new DefaultPatientRecordFactory(), audioPanelProducer, relevantPriorManagerProvider, 
				localOrderStateTracker, patientRecordPanelListener, parentComponent, 
				patientAgeQuerySupported, patientRecordExtenderProvider);	}

	/**
	 * No work is done when the session closes.
	 */
	public void handleSessionClosed() {}

	public void highlightOrder(UniversalWorkflowItemId universalItemId) {
		mPatientRecordManager.highlight(universalItemId);
	}

	/**
	 * Holds one control only; registering another replaces it.
	 */
	WorkflowPatientRecordControl mRecordListener;

	public void addWorkflowPatientRecordControl(WorkflowPatientRecordControl orderController) {
		mRecordListener = orderController;
		// The control is also handed to the manager, so both directions use the same control.
		mPatientRecordManager.setWorkflowPatientRecordListener(orderController);
	}

	/**
	 * A close event removes the record's tab through the manager.
	 */
	public void flagOrderAsClosed(OrderEvent orderEvent) {
		mPatientRecordManager.removePatientRecord(orderEvent);
	}

	/**
	 * A current event shows the record through the manager.
	 */
	public void flagOrderAsCurrent(OrderEvent orderEvent) {
		mPatientRecordManager.showPatientRecord(orderEvent);
	}

	/**
	 * A park event is passed to the manager's park handling.
	 */
	public void flagOrderAsParked(OrderEvent orderEvent) {
		mPatientRecordManager.parkPatientRecord(orderEvent);
	}

	public List confirmClosing(UniversalWorkflowItemId orderId) {
		return mPatientRecordManager.confirmClosing(orderId);
	}
	
	/**
	 * The messages come from the manager.
	 */
	public List shutdownConfirmationMessage() {
		return mPatientRecordManager.shutdownConfirmationMessage();
	}

	public void showReport(UniversalWorkflowItemId openedItemId, String studyId) {
		mPatientRecordManager.showReport(openedItemId, studyId);
	}
}
