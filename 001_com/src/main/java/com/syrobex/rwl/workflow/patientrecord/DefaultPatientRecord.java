/*
 * PatientRecord that binds one workflow item id and an initial tab name to a PatientRecordPanel
 * created in the constructor. Every operation except the two getters is passed straight to that
 * panel, so its behaviour is the panel's.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.workflow.patientrecord.OrderRefreshPanel.OrderRefreshListener;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.List;

public class DefaultPatientRecord implements PatientRecord {

	private final PatientRecordPanel mPatientRecordComponent;
	private final UniversalWorkflowItemId mUniversalItemId;
	private final String mInitialTabName;

	public DefaultPatientRecord(WorklistDataService worklistDataService,
			PreferenceNodeInterface worklistPrefsNode,
			PreferenceNodeInterface tabsPrefsNode,
			PriorRelevencyOptionProvider priorRelevencyOptionProvider,
			UniversalWorkflowItemId universalItemId,
			AudioPanelProducer audioPanelProducer,
			LocalOrderStateTracker localOrderStateTracker,
			String initialTabName,
			PatientRecordPanelListener patientRecordPanelListener,
			OrderRefreshListener orderRefreshListener,
			RelevantPriorManagerProvider relevantPriorManagerProvider, 
			boolean patientAgeQuerySupported,
			PatientRecordPanelExtender patientRecordExtender,
			CloseableTab tab) {
		mUniversalItemId = universalItemId;
		mInitialTabName = initialTabName;
		// The two fields are assigned before the panel is built, so any call the panel makes back
		// through this during construction already sees them.
		mPatientRecordComponent = new PatientRecordPanel(worklistDataService, worklistPrefsNode, 
				tabsPrefsNode, priorRelevencyOptionProvider, audioPanelProducer, localOrderStateTracker, 
				patientRecordPanelListener, orderRefreshListener, relevantPriorManagerProvider, 
				patientAgeQuerySupported, tab, patientRecordExtender, this);
	}

	public void close() {
		mPatientRecordComponent.close();
	}

	public void refreshOrder() {
		mPatientRecordComponent.refresh();
	}

	public UniversalWorkflowItemId getAssociatedUniversalItemId() {
		return mUniversalItemId;
	}

	public String getInitialTabName() {
		return mInitialTabName;
	}

	/**
	 * The list comes unchanged from the panel; this record adds no checks of its own.
	 */
	public List confirmClosing() {
		return mPatientRecordComponent.confirmClosing();
	}

	public void showReport(String studyUid) {
		mPatientRecordComponent.showReport(studyUid);
	}

	/**
	 * Returns the same panel instance on every call, typed as PatientRecordComponent.
	 */
	public PatientRecordComponent getComponent() {
		return mPatientRecordComponent;
	}

	/**
	 * Tells the panel that its record has become the active one.
	 */
	public void patientRecordActivated() {
		mPatientRecordComponent.patientRecordActivated();
	}
	
	/**
	 * The counterpart of patientRecordActivated, also passed straight to the panel.
	 */
	public void patientRecordBackgrounded() {
		mPatientRecordComponent.patientRecordBackgrounded();
	}
}
