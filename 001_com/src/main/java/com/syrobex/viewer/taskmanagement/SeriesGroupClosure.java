/*
 * Per-date step of SendTaskManager.updateEntries: finds or creates the task for one creation date,
 * updates it from that date's series, and records it in the map being built.
 */
package com.syrobex.viewer.taskmanagement;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Closure;

class SeriesGroupClosure implements Closure
{
	final Map entriesByDate;
	final Map seriesByDate;
	final SendTaskManager owner;

	SeriesGroupClosure(SendTaskManager manager, Map entriesMap, Map seriesMap)
	{
		super();
		owner = manager;
		entriesByDate = entriesMap;
		seriesByDate = seriesMap;
	}

	public void execute(Object input)
	{
		Date date = (Date) input;
		// The new map is checked first and the manager's current map second, so tasks carry over
		// between refreshes and are created only when neither map has one.
		TaskControl task = (TaskControl) entriesByDate.get(date);
		if (task == null) {
			task = (TaskControl) owner.entriesByDate.get(date);
		}
		if (task == null) {
			task = owner.getOrCreateTask(date);
		}

		owner.updateTask((List) seriesByDate.get(input), task);
		// Adds to the new map, which the manager installs once every date has been processed.
		entriesByDate.put(date, task);
	}
}
