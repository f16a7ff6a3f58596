/*
 * Closure that marks each SeriesRecord it is applied to as OFFLINE; input of any other type fails
 * the cast.
 */
package com.syrobex.viewer.datasource;

import MelvaVo.SeriesRecord;
import MelvaVo.StatusValue;

import org.apache.commons.collections.Closure;

final class EventListenerClosure implements Closure
{
	@Override
	public void execute (Object input)
	{
		SeriesRecord record = (SeriesRecord) input;

		/* Mark the series as offline. */
		record.setStatus (StatusValue.OFFLINE);
	}
}
