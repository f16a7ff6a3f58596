/*
 * Named label for a kind of data source; instances compare by identity, not by name.
 */
package com.syrobex.viewer.datasource;

public class DataSourceType
{
	private final String name;

	public DataSourceType (String name)
	{
		this.name = name;
	}

	public String getName ()
	{
		return name;
	}

	@Override
	public String toString ()
	{
		return name;
	}
}
