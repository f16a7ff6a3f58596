package com.syrobex.lib.desktoputilities.util.task;

/**
 * A unit of work with names for display, taking an input of type I and giving a result of type O.
 */
public interface NamedTask<I, O> {
	O execute(I input) throws Exception;

	String getItemName();

	String getActionName();
}
