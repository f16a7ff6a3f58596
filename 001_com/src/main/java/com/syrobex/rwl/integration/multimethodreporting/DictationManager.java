/*
 * Keeps dictations by workflow item ID along with one current dictation, which can be set or
 * suspended; lookups return an absent Optional when nothing matches.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;

public interface DictationManager {

	Optional<MultiMethodReportingDictation> getDictation(UniversalWorkflowItemId workflowItemId);

	Optional<MultiMethodReportingDictation> getCurrentDictation();

	MultiMethodReportingDictation createDictation(UniversalWorkflowItemId universalId);

	void setCurrentDictation(MultiMethodReportingDictation dictation);

	void suspendCurrentDictation();

	void discardDication(MultiMethodReportingDictation dictation);
}
