/*
 * Filter-change event that also records why it fired. The cause is either the triggering KeyEvent
 * or one of two marker objects, meant to be compared by identity, for timer and cancel.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class TextFieldFilterHeaderEvent extends FilterHeaderEvent {

	public static final Object TIMER_CAUSE = new Object();
	public static final Object CANCEL_CAUSE = new Object();

	private Object mCause;
	
	/**
	 * Leaves the cause null.
	 */
	public TextFieldFilterHeaderEvent(GenericTableColumn columnEnum, List filterValues) {
		super(columnEnum, filterValues);
	}

	public TextFieldFilterHeaderEvent(GenericTableColumn columnEnum, List filterValues, Object cause) {
		this(columnEnum, filterValues);
		mCause = cause;
	}
	
	public Object getCause() {
		return mCause;
	}
	
}
