package com.syrobex.rwl.todo.previewpanel;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * TableModelEvent for indicating that the relevancy of items in the Table has been updated.
 */
public class RelevancyChangedTableModelEvent extends TableModelEvent {

	/**
	 * The single-argument constructor marks every row as updated, so listeners redraw the whole
	 * table.
	 */
	public RelevancyChangedTableModelEvent(TableModel source) {
		// Effectively we want to indicate that a full UPDATE has occurred.
		super(source);
	}

}
