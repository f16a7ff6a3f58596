/*
 * Factory contract that builds a PatientRecord for one workflow item from the data service,
 * preferences, providers, listeners and flags that PatientRecordManager holds.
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

public interface PatientRecordFactory {

    /**
     * PatientRecordManager passes a tab name built from the patient name or accession number, an
     * extender with its own shared state for each record, and a CloseableTab whose
     * isClosingAllowed runs the manager's closing confirmation for this item.
     */
    PatientRecord createPatientRecord(WorklistDataService worklistDataService,
            PreferenceNodeInterface roamingPreference, PreferenceNodeInterface localPreference,
            PriorRelevencyOptionProvider priorRelevancyOptionProvider, UniversalWorkflowItemId universalItemId,
            AudioPanelProducer audioPanelFactory, LocalOrderStateTracker localOrderStateTracker,
            String initialTabName, PatientRecordPanelListener patientRecordPanelListener,
            OrderRefreshListener orderRefreshListener, RelevantPriorManagerProvider relevantPriorManagerProvider,
            boolean canModifyPriority, PatientRecordPanelExtender patientRecordPanelExtender,
            CloseableTab container);
}
