/*
 * Base event whose source is always the DataSourceManager firing it.
 */
package com.syrobex.viewer.datasource;

import java.util.EventObject;

public class DataSourceEvent extends EventObject
{
	public DataSourceEvent (DataSourceManager source)
	{
		super (source);
	}
}
