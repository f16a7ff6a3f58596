/*
 * Value function for grouping in SendTaskManager.updateEntries: returns each series unchanged, so
 * groups hold the series objects themselves.
 */
package com.syrobex.viewer.taskmanagement;

import org.apache.commons.collections.Transformer;

class IdentityTransformer implements Transformer
{
	final SendTaskManager owner;

	IdentityTransformer(SendTaskManager manager)
	{
		super();
		owner = manager;
	}

	@Override
	public Object transform(Object input)
	{
		return input;
	}
}
