package com.syrobex.viewer.datasource;

/** An object associated with a DataSource. */
public interface DataSourceOwner
{
	DataSource getDataSource ();
}
