package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Tells the listener of one item when that item, or any other, gains or loses third-party
 * ownership.
 */
public interface ThirdPartyDictationListener {
	void ownershipAcquired(UniversalWorkflowItemId universalItemId);
	void ownershipReleased(UniversalWorkflowItemId universalItemId);
}
