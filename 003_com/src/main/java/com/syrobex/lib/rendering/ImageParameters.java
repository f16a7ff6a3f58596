package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.logging.DebugManager;

import java.awt.geom.Point2D;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

/**
 * Contains geometry and intensity information for image that is required to render and display.
 */
public abstract class ImageParameters
{
	//=========================================================================
	// Instance variables
	//=========================================================================

	private final ImageGrid mImageGrid;
	private final ImagePixelRangeInfo mImagePixelRangeInfo;
	private final double mSliceThickness;

	//=========================================================================
	// Constructors
	//=========================================================================

	protected ImageParameters(ImageGrid imageGrid, ImagePixelRangeInfo imagePixelRangeInfo, double sliceThickness)
	{
		if (imageGrid == null) throw new IllegalArgumentException("ImageGrid must not be null");
		if (imagePixelRangeInfo == null) throw new IllegalArgumentException("ImagePixelRangeInfo must not be null");
		// Zero and negative thicknesses are rejected because isInSliceWorld uses half the
		// thickness as its distance tolerance.
		if (sliceThickness <= 0.0) throw new IllegalArgumentException("Slice thickness must be positive; is: " + sliceThickness);

		mImageGrid = imageGrid;
		mImagePixelRangeInfo = imagePixelRangeInfo;
		mSliceThickness = sliceThickness;
	}

	//=========================================================================
	// Getter methods
	//=========================================================================

	public final ImageGrid getImageGrid()
	{
		return mImageGrid;
	}

	/**
	 * @return The pixel range information for the image. Cannot be <code>null</code>.
	 */
	public final ImagePixelRangeInfo getImagePixelRangeInfo()
	{
		return mImagePixelRangeInfo;
	}

	/**
	 * @return The thickness of a slice of the data.
	 */
	public double getSliceThickness()
	{
		return mSliceThickness;
	}

	/**
	 * @return Width of the image grid in pixels.
	 */
	public final int getWidth()
	{
		return mImageGrid.getNumberOfColumns();
	}

	/**
	 * Gets the pixel height of the image.
	 * @return Height of the image grid in pixels.
	 */
	public final int getHeight()
	{
		return mImageGrid.getNumberOfRows();
	}

	/**
	 * @return The number of components in the dataset containing the image. E.g. 1 for greyscale image, 3 for color image, 4 for actual color information plus an alpha information.
	 */
	public abstract int getNumberOfComponents();

	public final FrameOfReference getFrameOfReference()
	{
		return mImageGrid.getFrameOfReference();
	}


	/**
	 * Returns <code>true</code> if and only if the given location uses this image's frame of reference.
	 *
	 * @param absoluteLocation The location to check. May be <code>null</code>, in which case <code>false</code> is
	 *          returned.
	 */
	public final boolean sameFrameOfReference(AbsoluteLocation absoluteLocation)
	{
		// Frames are compared by identity, not equals, so two equal but distinct frame objects do
		// not match here.
		return absoluteLocation != null && absoluteLocation.getFrameOfReference() == getFrameOfReference();
	}


	/**
	 * @return The midpoint of the image--the point in the image at the corner of the center pixels--in world coordinates.
	 */
	public final Coordinate4D getMidpointWorld()
	{
		// Halving the pixel counts lands on a pixel corner, not a pixel centre: a 512 by 512 grid
		// gives slice point (256.0, 256.0).
		return mImageGrid.transformPointToWorld(getWidth() / 2.0, getHeight() / 2.0);
	}

	/**
	 * This is more short-hand than method.
	 *
	 * @return The pixel row direction vector in world coordinates.
	 */
	public final Coordinate4D getRowVector()
	{
		// Normalizing gives a unit direction, so pixel spacing is lost here; getPixelWidth reads
		// it from the unnormalized vector.
		return mImageGrid.getPixelRowVector().normalizeSpatialLength();
	}

	/**
	 * This is more short-hand than method.
	 *
	 * @return The pixel column direction vector in world coordinates.
	 */
	public final Coordinate4D getColumnVector()
	{
		return mImageGrid.getPixelColumnVector().normalizeSpatialLength();
	}


	/**
	 * @return the normal vector to the image plane, the cross product of the row and column vectors.
	 */
	public final Coordinate4D getNormalVector()
	{
		// Row cross column follows the right-hand rule, so swapping the operands flips the
		// normal's direction.
		return getRowVector().cross(getColumnVector());
	}

	/**
	 * @return The imaged plane of the image in world coordinates or
	 * <code>null</code> if there is no information about the image plane in the image.
	 */
	public final BoundedPlane getImagePlane()
	{
		// A zero-length image vector means the grid has no orientation, so there is no plane to
		// report.
		if (mImageGrid.getImageColumnVector().spatialLengthSquared() == 0.0 ||
			mImageGrid.getImageRowVector().spatialLengthSquared() == 0.0)
		{
			// One of the image vectors has zero length.
			return null;
		}

		return mImageGrid.getImageBoundedPlane();
	}

	/**
	 * Transforms the slice coordinate to world coordinate.
	 * @param slicePoint The coordinate to transform within the slice.  Cannot be <code>null</code>.
	 * @return The location of the slice point in world coordinates.
	 */
	public final AbsoluteLocation transformSliceToWorld(Point2D slicePoint)
	{
		return new AbsoluteLocation(getFrameOfReference(), mImageGrid.transformPointToWorld(slicePoint));
	}


	/**
	 * Transforms the world coordinate to slice coordinate.
	 *
	 * @param worldPoint The coordinate to transform within the world.  Cannot be <code>null</code>.
	 * @return The related slice coordinate.
	 * @throws IllegalArgumentException If worldPoint is not using this image's frame of reference.
	 */
	public final Point2D transformWorldToSlice(AbsoluteLocation worldPoint)
	{
		// Identity comparison, as in sameFrameOfReference; a frame that is equal but not the same
		// object still throws.
		if (worldPoint.getFrameOfReference() != getFrameOfReference())
		{
			throw new IllegalArgumentException("expected frame [" + getFrameOfReference() +"] but was [" + worldPoint.getFrameOfReference() + "]");
		}

		return mImageGrid.transformPointToSlice(worldPoint.getCoordinate4D());
	}


	/**
	 * Returns <code>true</code> if and only if the <code>worldPoint</code> is positioned on the image's virtual 3D
	 * volume.
	 *
	 * @param worldPoint The point in world space to check. May be <code>null</code>, in which case
	 *          <code>false</code> is returned.
	 * @return <code>true</code> if the point is on an imaginary bounded plane and a box with a height
	 *          of slice thickness positioned over the plane.
	 */
	public final boolean isInSliceWorld(AbsoluteLocation worldPoint)
	{
		// Unlike sameFrameOfReference, this uses equals, so an equal but distinct frame object is
		// accepted.
		return worldPoint != null &&
			   getFrameOfReference().equals(worldPoint.getFrameOfReference()) &&
			   mImageGrid.getPixelBoundedPlane().getDistanceToPoint(worldPoint.getCoordinate4D()) <= getSliceThickness() / 2;
	}


	/**
	 * @return The pixel aspect ratio of the image.width/height
	 */
	public final double getImagePixelAspectRatio()
	{
		final double pixelHeight = getPixelHeight();
		// A zero pixel height yields 1.0 instead of dividing by zero.
		return pixelHeight == 0.0 ? 1.0 : getPixelWidth() / pixelHeight;
	}


	/**
	 * Returns the width of a pixel in world units.
	 * @return Width of a pixel.
	 */
	public final double getPixelWidth()
	{
		return mImageGrid.getPixelRowVector().spatialLength();
	}

	/**
	 * Returns the height of a pixel in world units.
	 * @return Height of a pixel.
	 */
	public final double getPixelHeight()
	{
		return mImageGrid.getPixelColumnVector().spatialLength();
	}


	/**
	 * @return The top left of the image point in world coordinate plus time.
	 */
	public final Coordinate4D getImageOriginWorld()
	{
		return mImageGrid.getOrigin();
	}


	/**
	 * Returns the pixel value transformation required to be applied to retrieved pixel data.
	 *
	 * @return The pixel value transformation required to be applied to retrieved pixel data.
	 *
	 * @throws TransformException If the pixel data transformation cannot be determined.
	 */
	public abstract Transform1D getPixelValueTransform() throws TransformException;

	/**
	 * @return The range of pixel value that is to be treated as padding for display and interpretation.
	 */
	public abstract ImagePixelRangeInfo getPixelPaddingValueRange();


	/**
	 * Attempts to transform the given pixel value into a real world value.
	 * <p>
	 *     If the image parameters object cannot transform the pixel value then the same value that was passed in
	 *     is returned. When there is a transformation issue an exception is logged.
	 * </p>
	 *
	 * @param pixelValue Pixel value to transform
	 * @return If this {@code ImageParameters} object is able, then a transformed pixel value. Otherwise the same
	 *          value that was passed in.
	 */
	public final double convertPixelToReal(double pixelValue)
	{
		try
		{
			return getPixelValueTransform().transform(pixelValue);
		}
		catch (TransformException exception)
		{
			// The failure is logged and then falls through, so callers always get a value, never
			// an exception.
			DebugManager.getDefault().printException("Image does not have pixel to real transformation.", exception);
		}

		// The untransformed value is returned only after a TransformException was caught.
		return pixelValue;
	}


	/**
	 * Information about the dynamic range of pixel values. The range is expected to be closed--that is,
	 * inclusive of both extreme values.
	 */
	public static class ImagePixelRangeInfo
	{
		/**
		 * Shift is 0 here, so toShiftedPixelRange gives the same bounds; any non-zero shift would
		 * overflow one end.
		 */
		public static final ImagePixelRangeInfo UNBOUNDED = new ImagePixelRangeInfo(Integer.MIN_VALUE, Integer.MAX_VALUE, 0);

		private final int mPixelMinimumValue;
		private final int mPixelMaximumValue;
		private final int mPixelValueShift;


		/**
		 * Bounds are not checked, so minimum may exceed maximum.
		 */
		public ImagePixelRangeInfo(int pixelMinimumValue, int pixelMaximumValue, int pixelValueShift)
		{
			mPixelMinimumValue = pixelMinimumValue;
			mPixelMaximumValue = pixelMaximumValue;
			mPixelValueShift = pixelValueShift;
		}

		/**
		 * Get the minimum pixel value.
		 *
		 * @return Unshifted minimum value of the dynamic range.
		 */
		public int getPixelMinimumValue()
		{
			return mPixelMinimumValue;
		}

		/**
		 * Get the maximum pixel value.
		 *
		 * @return Unshifted maximum value of the dynamic range.
		 */
		public int getPixelMaximumValue()
		{
			return mPixelMaximumValue;
		}

		/**
		 * Get the pixel value shift.
		 *
		 * @return Shift value as part of information about dynamic range.
		 */
		public int getPixelValueShift()
		{
			return mPixelValueShift;
		}

		/**
		 * @return A corresponding range object based on these pixel value range info parameters.
		 */
		public Range toPixelRange()
		{
			return new IntRange(getPixelMinimumValue(), getPixelMaximumValue());
		}

		/**
		 * @return A corresponding range object with the range shifted by the shift value.
		 *
		 * @see #getPixelValueShift()
		 */
		public Range toShiftedPixelRange()
		{
			// Plain int addition: a bound plus the shift can overflow and wrap; e.g. 100 to 200
			// with shift -50 gives 50 to 150.
			return new IntRange(getPixelMinimumValue() + getPixelValueShift(), getPixelMaximumValue() + getPixelValueShift());
		}

		@Override
		public String toString()
		{
			return "Unshifted Range=[" + getPixelMinimumValue() + "," + getPixelMaximumValue() + "], shift=" + getPixelValueShift();
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			// Uses the same three fields as equals, keeping equal objects' hash codes equal.
			result = prime * result + mPixelMaximumValue;
			result = prime * result + mPixelMinimumValue;
			result = prime * result + mPixelValueShift;
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Exact class match, so a subclass instance never equals a base instance.
			if (getClass() != obj.getClass())
				return false;
			ImagePixelRangeInfo other = (ImagePixelRangeInfo) obj;
			if (mPixelMaximumValue != other.mPixelMaximumValue)
				return false;
			if (mPixelMinimumValue != other.mPixelMinimumValue)
				return false;
			if (mPixelValueShift != other.mPixelValueShift)
				return false;
			return true;
		}
	}
}
