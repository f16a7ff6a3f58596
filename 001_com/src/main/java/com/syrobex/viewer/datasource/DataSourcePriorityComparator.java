/*
 * Orders DataSource and DataSourceOwner objects by the position of their type in the array given
 * to the constructor, with earlier positions first. Each compare unwraps both arguments to a
 * DataSource, looks up the index of each type and subtracts the two. DataSourceType does not
 * override equals, so a lookup only finds the exact type instances that were passed in.
 */
package com.syrobex.viewer.datasource;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple comparator that compares DataSource or DataSourceOwner elements
 * by their DataSourceType, based on the order of the DataSourceType objects
 * given as a constructor parameter.
 */
public class DataSourcePriorityComparator implements Comparator
{
	private Map priorities = new HashMap ();

	public DataSourcePriorityComparator (DataSourceType [] priorities)
	{
		List orderedTypes = Arrays.asList (priorities);

		for (int i = 0; i < orderedTypes.size (); i++)
			this.priorities.put (orderedTypes.get (i), new Integer (i));
	}

	@Override
	public int compare (Object o1, Object o2)
	{
		DataSource ds1 = toDataSource (o1);
		DataSource ds2 = toDataSource (o2);

		// With priorities {A, B, C}, an A source against a C source gives 0 - 2 = -2, so A sorts
		// first; a type not in the array throws instead.
		return getPriority (ds1) - getPriority (ds2);
	}

	private DataSource toDataSource (Object obj)
	{
		DataSource ds = null;
		if (obj instanceof DataSource)
			ds = (DataSource) obj;
		else if (obj instanceof DataSourceOwner)
			ds = ((DataSourceOwner)obj).getDataSource ();

		if (ds != null)
			return ds;

		throw new IllegalArgumentException ("Cannot compare object " + obj + ", expected DataSource or DataSourceOwner object.");
	}

	private int getPriority (DataSource ds)
	{
		if (priorities.containsKey (ds.getType ()))
			return ((Integer) priorities.get (ds.getType ())).intValue ();
		else
		{
			throw new IllegalArgumentException ("Unknown DataSourceType [" +
												ds.getType () + "], cannot evaluate " +
												"its display priority in the GUI");
		}
	}
}
