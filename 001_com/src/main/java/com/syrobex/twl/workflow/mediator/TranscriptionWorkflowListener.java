package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.List;

/**
 * Receives the events for one open item, in the order the program raises them, until closed() is
 * called.
 */
public interface TranscriptionWorkflowListener
{
	/**
	 * The program (while the listener was attached) was brought to the foreground and thus the item was made the current transcription item.
	 */
	public void toFront();

	/**
	 * The layout in the worklist has changed such that this item is the currently selected one.
	 */
	public void markedAsCurrent();

	/**
	 * The program (while the listener was attached) was taken away from the foreground and thus the item was no longer the current transcription item.
	 */
	public void itemBackgrounded();

	/**
	 * The worklist item's details have been refreshed with this new set.
	 * @param item
	 */
	public void itemRefreshed(TranscriptionistWorklistItem item);

	/**
	 * The program is asking this listener how best to authorize/confirm closing an item.
	 *  Receivers can cancel the closing immediately, fire a custom dialog, or return normally allowing proceed.
	 *
	 * @return a non-null list of size 3 with: 1) a resource String for whatever message you want; 2&3) the option names
	 */
	public List confirmItemClosing();

	/**
	 * The program is notifying the listener that it has closed this item.
	 *
	 *
	 */
	public void closed();
}
