/*
 * PatientRecordFactory that builds DefaultPatientRecord objects. It holds no state, so each call
 * returns a new record wired to the given collaborators.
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

public class DefaultPatientRecordFactory implements PatientRecordFactory {

	public PatientRecord createPatientRecord(
			WorklistDataService worklistDataService,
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

		// Arguments are passed in the order the constructor declares. The two
		// PreferenceNodeInterface parameters share a type, so swapping worklistPrefsNode and
		// tabsPrefsNode would still compile but would feed the panel the wrong preference nodes.
		return new DefaultPatientRecord(worklistDataService, worklistPrefsNode, tabsPrefsNode, 
				priorRelevencyOptionProvider, universalItemId, audioPanelProducer, localOrderStateTracker, 
				initialTabName, patientRecordPanelListener, orderRefreshListener, 
				relevantPriorManagerProvider, patientAgeQuerySupported, patientRecordExtender, tab);
	}

}
