/*
 * Provides one shared placeholder ImageParameters: a single-component image on an axial grid in a
 * frame named "NULL FRAME", with an unbounded pixel range, an identity pixel value transform and
 * no padding range (null).
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.TransformException;

public class NullImageParameters extends ImageParameters
{
	public static final ImageParameters getInstance()
	{
		return mInstance;
	}

	private NullImageParameters()
	{
		super(ImageGrid.createAxialGrid(FrameOfReference.getInstance("NULL FRAME")), ImageParameters.ImagePixelRangeInfo.UNBOUNDED, 10D);
	}

	public int getNumberOfComponents()
	{
		return 1;
	}

	public LinearTransform1D getPixelValueTransform()
		throws TransformException
	{
		return LinearTransform1D.createIdentityTransform();
	}

	public ImagePixelRangeInfo getPixelPaddingValueRange()
	{
		return null;
	}

	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same object.
	 */
	private static final NullImageParameters mInstance = new NullImageParameters();

}
