/*
 * Tab header for the to-sign worklist, showing a fixed icon and the item count as counter text,
 * with "?" while the count is unknown.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.util.ui.GuiCache;

class ToSignTabHeader extends CounterTabHeader
{
	private static final String UNKNOWN_WORKLIST_SIZE_LABEL = "?";
	
	/**
	 * Sentinel callers pass when the size is not known; it maps to the "?" label.
	 */
	static final int UNKNOWN_WORKLIST_SIZE = -1;

	private String mSigningWorklistSizeString = UNKNOWN_WORKLIST_SIZE_LABEL;
	
	
	public ToSignTabHeader(final String label)
	{
		super(new CounterTabHeaderModel(label), GuiCache.loadImage("contract.png"));
	}
	
	
	
	/**
	 * Must run on the event dispatch thread, which the first call checks. Only -1 becomes "?"; any
	 * other value, e.g. 5, becomes its decimal text "5". A trace is logged only when the text
	 * changes, but the model is updated and the component revalidated and repainted on every call.
	 */
	void setSigningWorklistSize(final int size)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		
		final String oldSize = mSigningWorklistSizeString;
		
		if (size == UNKNOWN_WORKLIST_SIZE)
		{
			mSigningWorklistSizeString = UNKNOWN_WORKLIST_SIZE_LABEL;
		} else
		{
			mSigningWorklistSizeString = Integer.toString(size);
		}
		
		if (!oldSize.equals(mSigningWorklistSizeString))
		{
			DebugManager.getDefault().printTrace("ToSign worklist size is now: " + mSigningWorklistSizeString);
		}
		
		getModel().setCounterValue(mSigningWorklistSizeString);
		getComponent().revalidate();
		getComponent().repaint();
	}
	
}
