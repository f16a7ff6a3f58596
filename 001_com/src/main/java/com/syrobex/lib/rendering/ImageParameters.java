package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.logging.DebugManager;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

import java.awt.geom.Point2D;

/**
 * Provides metadata about an image required for rendering.
 * <p>
 * An image can be described as a function f(col, row, channel) &rArr; value, where "col" and "row" are integer
 * variables describing the position of a pixel in slice space, and "channel" is an integer variable giving 
 * the channel (a.k.a. component/band/sample) of the value being requested.
 * <p>
 * The range of col is [0, width) and of row is [0, height), where width and height are the image container
 * dimensions in pixels. The range of channel is [0, channels). Note that the order of dimensions in the
 * domain of the image-valued function is: column, row, channel (note that column comes before row).
 * <p>
 * An image can alternatively be described as a function f(worldCoord) &rArr; value. This form of f is
 * related to the first function by g, which operates on slice coordinates, as follows: <br/>
 * f(worldCoord) = g(worldCoordToSliceCoord(worldCoord)).
 * <p> 
 * The image pixels are assumed to lie on a plane in world coordinates, which can be accessed via
 * {@link #getImagePlane()}.
 */
public abstract class ImageParameters {

	/**
	 * 
	 * @param imageGrid maps from pixel coordinates to the SliceWorld and AbsoluteWorld coordinate
	 * systems. Must not be null.
	 * @param imagePixelRangeInfo describes the range from the minimum pixel value to the maximum pixel value.
	 * Must not be null.
	 * @param sliceThickness 
	 *  thickness of slice in the through-plane direction. Must be positive.
	 * @throws IllegalArgumentException if imageGrid or imagePixelRangeInfo is null, or sliceThickness
	 * is not positive.
	 */		
	protected ImageParameters(
			ImageGrid imageGrid, 
            ImagePixelRangeInfo imagePixelRangeInfo,
            double sliceThickness) {
		
		// Checks run in order, so only the first failing argument is reported.
		if (imageGrid == null) {
			throw new IllegalArgumentException("ImageGrid must not be null");
		} else if (imagePixelRangeInfo == null) {
			throw new IllegalArgumentException("ImagePixelRangeInfo must not be null");
		} else if (sliceThickness <= 0.0) {
			throw new IllegalArgumentException("Slice thickness must be positive; is: " + sliceThickness);
		}	

		mImageGrid = imageGrid;
		mImagePixelRangeInfo = imagePixelRangeInfo;
		mSliceThickness = sliceThickness;
	}

	// X axis corresponds to width, Y axis corresponds to the height.
	private final ImageGrid mImageGrid;
	/**
	 * Describes the range of pixel values in this image associated with actual
	 * image pixels: {@link #getPixelPaddingValueRange() not padding pixels}.
	 */
	private final ImagePixelRangeInfo mImagePixelRangeInfo;
	/**
	 * Always positive, because the constructor checks it.
	 */
	private final double mSliceThickness;

	/**
	 * @return the number of channels (a.k.a. components/bands/samples) 
	 */
	public abstract int getNumberOfComponents();

	public final ImageGrid getImageGrid() {
		return mImageGrid;
	}
	
	public final ImagePixelRangeInfo getImagePixelRangeInfo() {
		return mImagePixelRangeInfo;
	}

	public double getSliceThickness() {
		return mSliceThickness;
	}

	// Convenience methods, not intended to be overridden.
	public final int getWidth() {
		// Columns run along the x axis, so the width is the column count.
		return mImageGrid.getNumberOfColumns();
	}

	public final int getHeight() {
		return mImageGrid.getNumberOfRows();
	}
	
	/** 
	 * Returns the frame of reference for the locations returned by transformSliceToWorld().
	 * 
	 * @return FrameOfReference of the image
	 */
	public final FrameOfReference getFrameOfReference() {
		return getImageGrid().getFrameOfReference();
	}

	/** 
	 * Returns true if the provided location has the same frame of reference as the image.
	 * 
	 * @param location
	 */
	public final boolean sameFrameOfReference(AbsoluteLocation location) {
		// Compares by identity, unlike isInSliceWorld, which uses equals(); a null location gives
		// false.
		return location != null && location.getFrameOfReference() == getFrameOfReference();
	}

	/**
	 * Computes the midpoint of the image in pixel coordinates and transforms it to world
	 * coordinates.
	 * @return midpoint coordinate in AbsoluteWorld
	 */
	public final Coordinate4D getMidpointWorld() {
		// The midpoint uses fractional pixel coordinates, so a 512 x 256 image gives (256.0,
		// 128.0).
		return getImageGrid().transformPointToWorld(getWidth() / 2.0, getHeight() / 2.0);
	}

	/**
	 * Returns the row vector of the image, in AbsoluteWorld coordinates.
	 * This is a unit length vector which is aligned with the slice's pixel grid and runs horizontally.
	 * Note, however, that this vector is NOT necessarily one of the axes
	 * of the "intrinsic coordinate system" - it may not be orthogonal to the columns and normal vectors.
	 * It is unspecified whether this vector points from west to east or from east to west, or any
	 * other direction.
	 */
	public final Coordinate4D getRowVector() {
		return getImageGrid().getPixelRowVector().normalizeSpatialLength();
	}

	/**
	 * Returns the column vector of the image, in AbsoluteWorld coordinates.
	 * This is a unit length vector which is aligned with the slice's pixel grid and runs vertically.
	 * Note, however, that this vector is NOT necessarily one of the axes
	 * of the "intrinsic coordinate system" - it may not be orthogonal to the columns and normal vectors.
 	 * It is unspecified whether this vector points from south to north or from north to south, or
 	 * any other direction.
	 */
	public final Coordinate4D getColumnVector() {

		return getImageGrid().getPixelColumnVector().normalizeSpatialLength();
	}

	/**
	 * The normal vector is defined as the cross product of the unit-length row and column
	 * vectors, in that order.
	 */
	public final Coordinate4D getNormalVector() {
		// The operands are in row-then-column order; swapping them reverses the normal.
		return getRowVector().cross(getColumnVector());
	}

	/**
	 * Returns the bounded plane of the image, or null if the image row or column
	 * vector has zero length.
	 */
	public final BoundedPlane getImagePlane() {
		// if the image row or column vector have zero length, return null
		if (mImageGrid.getImageColumnVector().spatialLengthSquared() == 0 ||
				mImageGrid.getImageRowVector().spatialLengthSquared() == 0) {
			// A zero-length vector cannot span a plane, so callers must handle null.
			return null;
		} else {
			return mImageGrid.getImageBoundedPlane();
		}
	}
	
	/**
	 * Transforms the given location from slice coordinates to world coordinates.
	 * <p>
	 * Note that both the slice coordinates and the returned world coordinates are not
	 * bounded. So even if the given slice/world coordinates lie outside of the bounds
	 * of world/slice coordinates corresponding to the image extents, they will still be
	 * transformed in the normal manner.
	 * 
	 * @return the transformed world coordinate, with the frame of reference of the image.
	 */
	public final AbsoluteLocation transformSliceToWorld(Point2D sliceCoord) {
		// Not clipped to the image bounds, so points outside the image are still mapped.
		Coordinate4D worldCoord = mImageGrid.transformPointToWorld(sliceCoord);
		return new AbsoluteLocation(getFrameOfReference(), worldCoord);
	}
	
	/**
	 * Transforms the given location from world coordinates to slice coordinates.
	 * <p>
	 * The location must have the frame of reference of the image. The slice
	 * coordinates it maps to may not lie in the image bounds.
	 * 
	 * @throws IllegalArgumentException if locationInWorld does not have the frame of
	 * reference of the image.
	 */
	public final Point2D transformWorldToSlice(AbsoluteLocation locationInWorld) {
		// Compares by identity; a null location throws NullPointerException here.
		if (locationInWorld.getFrameOfReference() != getFrameOfReference()) {
			throw new IllegalArgumentException("expected frame [" + getFrameOfReference() + "] but was [" +
					locationInWorld.getFrameOfReference() + "]");
		}
		
		Coordinate4D coord = locationInWorld.getCoordinate4D();
		return mImageGrid.transformPointToSlice(coord);  
	}
	
  	/**
	 * Returns true if the given point in world space is within one half slice thickness
	 * in the through-plane direction of the slice.
	 */
	public final boolean isInSliceWorld(AbsoluteLocation location) {
		if (location == null) {
			return false;
		}

		// Uses equals(), unlike the identity checks in the transform methods.
		if (!getFrameOfReference().equals(location.getFrameOfReference())) {
			return false;
		}

		// The distance is measured from the pixel plane, which is not the same as getImagePlane().
		final BoundedPlane frame = mImageGrid.getPixelBoundedPlane();

		// calculate the distance between the provided location and the slice of the frame
		double distance = frame.getDistanceToPoint(location.getCoordinate4D()); 
		// the maximum distance from the frame is half of the thickness of the slice
		return distance <= getSliceThickness() / 2.0;		
	}
	
	/**
	 * For a given image, the "image pixel aspect ratio" is defined by the ratio of the width of
	 * a pixel (in mm) to its height (in mm). If an image has "square" pixels, it will be 1; if
	 * the pixels are twice as wide as they are high, it will be 2. If the pixel height is zero,
	 * 1 is returned.
	 */
	public final double getImagePixelAspectRatio() {
		// A zero height returns 1 instead of dividing by zero.
		double height = getPixelHeight();
		return (height == 0) ? 1.0 : (getPixelWidth() / height);
	}
	
	/**
	 * Width of a single pixel, in mm.
	 */
	public final double getPixelWidth() {
		// The length of one pixel step along a row.
		return mImageGrid.getPixelRowVector().spatialLength();
	}

	/**
	 * Height of a single pixel, in mm.
	 */
	public final double getPixelHeight() {
		return mImageGrid.getPixelColumnVector().spatialLength();
	}

	/**
	 * Returns the origin of the image grid in AbsoluteWorld coordinates.
	 */
	public final Coordinate4D getImageOriginWorld() {
		return mImageGrid.getOrigin();
	}

	/**
	 * Get the transform for pixel values, used to convert the real image values
	 * to pixel values and vice versa.
	 * 
	 * @return not null
	 * @throws TransformException if the pixel to real transform became defunct.
	 */
	public abstract Transform1D getPixelValueTransform() throws TransformException;

	/**
	 * Get the pixel range describing padding values. At most one range of values
	 * is present in the image.
	 * 
	 * @return not null. will be 'UNBOUNDED' otherwise.
	 * @see ImagePixelRangeInfo#UNBOUNDED
	 */
	public abstract ImagePixelRangeInfo getPixelPaddingValueRange();
	
	/**
	 * Convert the pixel value to its real world value.
	 * 
	 * @param pixelValue 
	 */
	public final double convertPixelToReal(double pixelValue) {
		try {
			// If the transform fails, the exception is logged and the pixel value itself is
			// returned unchanged.
			return getPixelValueTransform().transform(pixelValue);
		} catch (TransformException e) {
			DebugManager.getDefault().printException("Image does not have " +
					"pixel to real transformation.", e);
		}

		// default to the pixel value.
		return pixelValue;
	}

	/**
	 * Describes information about ranges of pixels in a single image.
	 */
	public static class ImagePixelRangeInfo {

		/**
		 * Covers the full int range with no shift, for use when no range applies.
		 */
		public static final ImagePixelRangeInfo UNBOUNDED = new ImagePixelRangeInfo(
				Integer.MIN_VALUE, Integer.MAX_VALUE, 0);

		private final int mPixelMinimumValue;
		private final int mPixelMaximumValue;
		private final int mPixelValueShift;

		/**
		 * 
		 * @param pixelMinimumValue
		 * @param pixelMaximumValue
		 * @param pixelValueShift 
		 *  value that must be added to pixel value in order to ensure pixel values are 'nonnegative'.
		 */
		public ImagePixelRangeInfo(int pixelMinimumValue, int pixelMaximumValue, int pixelValueShift) {
			mPixelMinimumValue = pixelMinimumValue;
			mPixelMaximumValue = pixelMaximumValue;
			mPixelValueShift = pixelValueShift;
		}

		/**
		 * @return unshifted minimum
		 */
		public int getPixelMinimumValue() {
			return mPixelMinimumValue;
		}

		/**
		 * @return unshifted maximum
		 */
		public int getPixelMaximumValue() {
			return mPixelMaximumValue;
		}

		/**
		 * Return the pixel value shift (to transform the possibly 'negative' pixel values into
		 * 'nonnegative' by adding this amount).
		 */
		public int getPixelValueShift() {
			return mPixelValueShift;
		}

		public Range toPixelRange() {
			return new IntRange(getPixelMinimumValue(), getPixelMaximumValue());
		}

		public Range toShiftedPixelRange() {
			// Adds the shift to both ends, so [-1024, 3071] with a shift of 1024 gives [0, 4095];
			// values near Integer.MAX_VALUE can overflow.
			return new IntRange(getPixelMinimumValue() + getPixelValueShift(),
					getPixelMaximumValue() + getPixelValueShift());
		}

		@Override
		public String toString() {
			return "Unshifted Range=[" + getPixelMinimumValue() + ","
					+ getPixelMaximumValue() + "], shift="
					+ getPixelValueShift();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + mPixelMaximumValue;
			result = prime * result + mPixelMinimumValue;
			result = prime * result + mPixelValueShift;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ImagePixelRangeInfo other = (ImagePixelRangeInfo) obj;
			// Checks every field that hashCode uses.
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
