/*
 * Adapts a LookupTable to Transform1D. Forward values are truncated to int and looked up, and
 * inverse values go through inverseLookup, whose checked TransformException for a non-invertible
 * table is rethrown as UnsupportedOperationException.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;

public class LookupTableTransform1D extends Transform1D {
	public LookupTableTransform1D(LookupTable lookupTable)
	{
		mLookupTable = lookupTable;
	}

	public final double transform(double value)
	{
		return (double)mLookupTable.lookup((int)value);
	}

	public final double inverseTransform(double value)
	{
		try
		{
			return (double)mLookupTable.inverseLookup((int)value);
		}
		catch(TransformException exception)
		{
			throw new UnsupportedOperationException(exception);
		}
	}

	private final LookupTable mLookupTable;
}
