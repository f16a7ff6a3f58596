package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

/**
 * Tells a module when the worklist opens an item. The module chooses whether to follow that item
 * afterwards.
 */
public interface TranscriptionModule
{
	/**
	 * Marks an item as opened in the worklist, passes on notice of any actions to perform.  These actions can include canceling the item
	 * entirely.
	 *
	 * @param uti
	 * @param details
	 *
	 * @return the listener that should receive notice of all actions subsequently happening to the item or null if no listener is wanted.
	 */
	public TranscriptionWorkflowListener flagAsOpened(UniversalTranscriptionItemId uti, TranscriptionistWorklistItem details, boolean isCurrent);
}
