/*
 * Predicate used by SendTaskManager.applyState to keep only series whose state is FAILED, so that
 * it can count the failed series in a group.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import org.apache.commons.collections.Predicate;

class FailedSeriesPredicate implements Predicate
{
	final SendTaskManager owner;

	FailedSeriesPredicate(SendTaskManager manager)
	{
		super();
		owner = manager;
	}

	@Override
	public boolean evaluate(Object input)
	{
		OutgoingSeries series = (OutgoingSeries) input;
		return (series.getState() == OutgoingSeries.FAILED);
	}
}
