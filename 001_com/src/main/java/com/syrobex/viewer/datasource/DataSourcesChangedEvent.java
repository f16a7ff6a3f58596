package com.syrobex.viewer.datasource;

/**	An indication that the collection of registered data sources has changed. */
public class DataSourcesChangedEvent extends DataSourceEvent
{
	/**
	 * Fired by DataSourceManager after a source is added, removed or replaced.
	 */
	public DataSourcesChangedEvent (DataSourceManager source)
	{
		super (source);
	}
}
