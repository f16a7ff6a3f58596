/*
 * Tracks the current slice as a world-space reference point rather than an index, for datasets
 * with a uniform voxel-to-world transform and only on the dataset's own stack. Moves shift the
 * point along the voxel Z direction in world space, and getMode looks up the stack position that
 * holds the point. convert can snap the point onto a slice by rounding its slice-step offset from
 * the first slice. convertValue keeps that offset within the stack's range. Each move replaces
 * referenceLocation while keeping its frame of reference.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageLookup;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.UniformVoxelToWorldTransform;
import com.syrobex.lib.imaging.transform.VoxelLocation;
import com.syrobex.tools.lib.math.RangeUtilities;

public class WorldReferenceSliceManager extends ValueConverter
{
	private final ImageDataset dataset;
	private AbsoluteLocation referenceLocation;

	public WorldReferenceSliceManager(ImageDataset dataset, FrameSource frameSource,
		AbsoluteLocation referenceLocation)
	{
		super(frameSource);
		// Any other transform kind is rejected here, before any field is set.
		if (!(dataset.getVoxelToWorldTransform() instanceof UniformVoxelToWorldTransform))
		{
			throw new IllegalArgumentException(
				"WorldReferenceSliceManager expects a UniformVoxelToWorldTransform, but got "
					+ dataset.getVoxelToWorldTransform().getClass());
		}
		this.dataset = dataset;
		this.referenceLocation = referenceLocation;
		// The frame source's current stack must be the dataset's own slice display, otherwise
		// construction throws.
		validateStack(frameSource.getFrame());
	}

	@Override
	public ValueConverter copy()
	{
		// The copy shares the dataset and frame source, starts at the same reference location, and
		// runs the constructor checks again.
		return new WorldReferenceSliceManager(dataset, getScale(), referenceLocation);
	}

	public void setReferenceLocation(Coordinate4D location)
	{
		// Only the coordinate changes; the original frame of reference is carried over.
		referenceLocation = new AbsoluteLocation(referenceLocation.getFrameOfReference(), location);
	}

	Coordinate4D getReferenceCoordinate()
	{
		return referenceLocation.getCoordinate4D();
	}

	private void validateStack(ImageStack stack)
	{
		// Identity comparison, so a distinct stack holding the same images still fails.
		if (stack != dataset.getSliceDisplay())
		{
			throw new IllegalArgumentException("A WorldReferenceSliceManager "
				+ "can only be used with the Dataset stack and not with a re-ordered stack");
		}
	}

	/**
	 * Snaps the reference point onto the slice at the given position of the dataset's stack.
	 */
	public void validateStack(StackPosition position)
	{
		applyMode(position);
	}

	/**
	 * Moves the reference point by the negative of a viewport's stack offset and snaps it onto a
	 * slice, so that a viewport showing this stack at that offset shows the slice holding the
	 * reference point set before.
	 */
	public void validateStack(int stackPositionOffset)
	{
		convert(-stackPositionOffset, true);
	}

	@Override
	public StackPosition getMode()
	{
		ImageStack frame = getScale().getFrame();
		if (frame != dataset.getSliceDisplay())
		{
			// A different frame gives -1 here instead of throwing as convert and convertValue do.
			return new StackPosition(-1);
		}

		return ImageLookup.findStackPosition(dataset, frame, referenceLocation, null);
	}

	// World-space direction of the voxel Z axis at the voxel origin
	private Coordinate4D getSliceDirectionWorld()
	{
		// The voxel origin of the dataset's image is the base point for the direction vector.
		final VoxelLocation originVoxel = new VoxelLocation(dataset.getImageId3(),
			Coordinate4D.ZERO_COORD);
		return dataset.getVoxelToWorldTransform().transformVectorToWorld(originVoxel,
			Coordinate4D.Z_VECTOR);
	}

	@Override
	public double convert(double value, boolean allowsFractionalValues)
	{
		ImageStack stack = getScale().getFrame();
		validateStack(stack);
		Coordinate4D deltaWorld = getSliceDirectionWorld();
		double deltaValue = value;

		if (allowsFractionalValues)
		{
			double offsetParametric = getParametricOffset(stack, deltaWorld);
			// With the point 2.3 steps past the first slice and a move of 1, round(3.3) = 3 gives
			// a delta of 0.7, landing exactly on slice 3.
			deltaValue = Math.round(offsetParametric + deltaValue) - offsetParametric;
		}

		Coordinate4D newReferencePoint = referenceLocation.getCoordinate4D().plus(
			deltaWorld.times(deltaValue));
		setReferenceLocation(newReferencePoint);

		// Returns the delta actually applied, which differs from value only after snapping.
		return deltaValue;
	}

	// Distance of the reference point from the first slice, in slice steps
	private double getParametricOffset(ImageStack stack, Coordinate4D deltaWorld)
	{
		ImageId firstImage = stack.getImage(new StackPosition(0));
		// The first two images fix which way the stack advances relative to the first plane.
		ImageId secondImage = stack.getImage(new StackPosition(1));

		Coordinate4D slicesDisplacement =
			dataset.getImageParameters(secondImage).getMidpointWorld().minus(
				dataset.getImageParameters(firstImage).getMidpointWorld());
		BoundedPlane firstPlane = dataset.getImageParameters(firstImage).getImagePlane();
		// The sign makes the offset grow in the direction the stack advances, whichever way the
		// first plane's normal points.
		final double sign = slicesDisplacement.spatialDotProduct(firstPlane.getNormal()) > 0 ? 1 : -1;
		// Dividing by the Z-step length turns the distance into slice steps; a distance of 7.5
		// with a 2.5 step gives 3.
		return sign * firstPlane.getParametricDistanceToPoint(
			referenceLocation.getCoordinate4D()) / deltaWorld.spatialLength();
	}

	@Override
	public double convertValue(double value)
	{
		ImageStack stack = getScale().getFrame();
		Coordinate4D deltaWorld = getSliceDirectionWorld();
		validateStack(stack);
		double offsetParametric = getParametricOffset(stack, deltaWorld);

		// Clamps to 0..size-1 and moves the point so that a further move of value lands inside:
		// size 10, offset 8, value 3 clamps 11 to 9, giving a delta of -2 and a new offset of 6.
		double newParametric = RangeUtilities.clamp(offsetParametric + value, 0.0, stack.getSize() - 1);
		double deltaValue = newParametric - value - offsetParametric;

		Coordinate4D newReferencePoint = referenceLocation.getCoordinate4D().plus(
			deltaWorld.times(deltaValue));
		setReferenceLocation(newReferencePoint);

		return deltaValue;
	}
}
