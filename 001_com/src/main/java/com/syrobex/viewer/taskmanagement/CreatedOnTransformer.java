/*
 * Grouping key for SendTaskManager.updateEntries: maps each outgoing series to its creation date,
 * so series sharing a date end up in one group and one task.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import org.apache.commons.collections.Transformer;

class CreatedOnTransformer implements Transformer
{
	final SendTaskManager owner;

	CreatedOnTransformer(SendTaskManager manager)
	{
		super();
		owner = manager;
	}

	@Override
	public Object transform(Object input)
	{
		OutgoingSeries series = (OutgoingSeries) input;
		return series.getCreatedOn();
	}
}
