package com.syrobex.viewer.datasource;

import java.beans.PropertyChangeEvent;

/**
 * Wraps a property change of one registered source, fired by the manager.
 */
public class DataSourcePropertyChangeEvent extends DataSourceEvent
{
	/* The data source whose property changed. */
	private DataSource dataSource;

	/* The details of the event object. */
	private PropertyChangeEvent event;

	public DataSourcePropertyChangeEvent (DataSourceManager source, DataSource dataSource, PropertyChangeEvent evt)
	{
		super (source);
		this.dataSource = dataSource;
		event = evt;
	}

	public PropertyChangeEvent getEvent ()
	{
		return event;
	}

	public DataSource getDataSource ()
	{
		return dataSource;
	}
}
