package com.syrobex.lib.desktoputilities.util.task;

/**
 * A unit of work with names for display; input and result types are left open.
 */
public interface NamedTask {
	Object execute(Object input) throws Exception;

	String getItemName();

	String getActionName();
}
