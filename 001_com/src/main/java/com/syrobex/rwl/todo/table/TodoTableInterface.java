package com.syrobex.rwl.todo.table;

/**
 * The part of a worklist table that extensions may use: a redraw after their data changed.
 */
public interface TodoTableInterface {
	void refreshTable();
}
