/*
 * Creates a live dictation for a workflow item and external id, together with a provider for the
 * selected template.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface LiveDictationFactory {

    LiveDictation createLiveDictation(UniversalWorkflowItemId id, String externalId, SelectedTemplateProvider selectedTemplateProvider);
}
