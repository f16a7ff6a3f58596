/*
 * Bridges bean property changes to TaskImpl: maps the event's property name to a TaskProperty and
 * passes it to notifyProperty.
 */
package com.syrobex.viewer.taskmanagement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TaskPropertyListener implements PropertyChangeListener
{
	final TaskImpl manager;

	TaskPropertyListener(TaskImpl taskManager)
	{
		super();
		manager = taskManager;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		manager.notifyProperty(TaskProperty.forName(event.getPropertyName()));
	}
}
