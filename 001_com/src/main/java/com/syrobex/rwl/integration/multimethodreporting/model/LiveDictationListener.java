/*
 * Callbacks that the factories hand to each live dictation for reporting draft request failures,
 * job failures and available draft text, each tagged with the item id and external id.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface LiveDictationListener {

    void draftRequestFailed(UniversalWorkflowItemId universalItemId, String externalId, String message);

    void jobFailed(UniversalWorkflowItemId universalItemId, String externalId, String message);

    void draftAvailable(UniversalWorkflowItemId universalItemId, String externalId, String draftReportText);
}
