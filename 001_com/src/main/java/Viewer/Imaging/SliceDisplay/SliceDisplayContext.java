/*
 * Bundles the image parameters, slice-to-screen converter, enabled flag and display scale used
 * while drawing a slice. Screen and slice conversions go through the converter, world conversions
 * go through the image parameters, and screen-to-world calls chain the two through slice
 * coordinates. World and screen displacements are taken as the difference between two converted
 * points, one of them the origin. The aliases at the end only forward to these conversions.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class SliceDisplayContext
{
	private final ImageParameters imageParameters;
	private final SliceToScreenConverter converter;
	private final boolean panelEnabled;
	/**
	 * Returned by getScale; no conversion in this class uses it.
	 */
	private final double displayScale;

	public SliceDisplayContext(ImageParameters imageParameters, SliceToScreenConverter converter,
		boolean panelEnabled, double displayScale)
	{
		this.imageParameters = imageParameters;
		this.converter = converter;
		this.panelEnabled = panelEnabled;
		this.displayScale = displayScale;
	}

	public ImageParameters getImageParameters()
	{
		return imageParameters;
	}

	public Dimension getPanelSize()
	{
		return converter.getPanelSize();
	}

	public SliceToScreenConverter getConverter()
	{
		return converter;
	}

	public Point2D screenToSliceDisplacement(Point2D panelDisplacement)
	{
		return getConverter().convertScreenToSliceDisplacement(panelDisplacement);
	}

	public Point2D screenToSlicePoint(Point2D panelPosition)
	{
		return getConverter().convertScreenToSlicePoint(panelPosition);
	}

	public Point2D sliceToScreenDisplacement(Point2D sliceDisplacement)
	{
		return getConverter().convertSliceToScreenDisplacement(sliceDisplacement);
	}

	public Point2D sliceToScreenPoint(Point2D slicePosition)
	{
		return getConverter().convertSliceToScreenPoint(slicePosition);
	}

	public Point2D sliceToScreenPointIfVisible(Point2D slicePosition)
	{
		// Half-open test against the panel size: in a 512-wide panel x = 511.9 is kept, while x =
		// 512 or any negative value gives null.
		Point2D screenPoint = sliceToScreenPoint(slicePosition);
		Dimension panelSize = getPanelSize();
		return screenPoint.getX() >= 0 && screenPoint.getX() < panelSize.getWidth()
			&& screenPoint.getY() >= 0 && screenPoint.getY() < panelSize.getHeight()
				? screenPoint : null;
	}

	public static Point2D.Double addHalfPixel(Point2D point)
	{
		// Shifts both axes by half a pixel, so (3, 4) becomes (3.5, 4.5); subtractHalfPixel undoes
		// it.
		double x = point.getX() + 0.5;
		double y = point.getY() + 0.5;
		return new Point2D.Double(x, y);
	}

	public static Point2D.Double subtractHalfPixel(Point2D point)
	{
		double x = point.getX() - 0.5;
		double y = point.getY() - 0.5;
		return new Point2D.Double(x, y);
	}

	public Coordinate4D screenToWorldCoordinate(Point2D point)
	{
		return sliceToWorldCoordinate(screenToSlicePoint(point));
	}

	public Coordinate4D screenToWorldDisplacement(Point2D point)
	{
		// Subtracting the origin's world position removes any constant offset in the mapping, so a
		// screen vector becomes a world displacement.
		return screenToWorldCoordinate(point).minus(
			screenToWorldCoordinate(new Point2D.Double(0, 0)));
	}

	public Point2D worldToScreenPoint(Coordinate4D workingCoord)
	{
		return sliceToScreenPoint(worldToSlicePoint(workingCoord));
	}

	public double worldToScreenDistance(Coordinate4D worldDisplacement)
	{
		// Measured between the displacement's screen point and the world origin's screen point, so
		// the result reflects scale but not pan.
		return worldToScreenPoint(worldDisplacement)
			.distance(worldToScreenPoint(Coordinate4D.ZERO_COORD));
	}

	public Point2D worldToSlicePoint(Coordinate4D point)
	{
		// The coordinate is tagged with the image's own frame of reference before the transform.
		return imageParameters.transformWorldToSlice(new AbsoluteLocation(
			imageParameters.getFrameOfReference(), point));
	}

	public Coordinate4D sliceToWorldCoordinate(Point2D point)
	{
		// The frame of reference in the result is dropped; only the 4D coordinate is returned.
		return imageParameters.transformSliceToWorld(point).getCoordinate4D();
	}

	public boolean isEnabled()
	{
		return panelEnabled;
	}

	public double getScale()
	{
		return displayScale;
	}

	/** Same as {@link #worldToScreenPoint(Coordinate4D)}. */
	public Point2D toScreen(Coordinate4D worldCoordinate)
	{
		return worldToScreenPoint(worldCoordinate);
	}

	/** Same as {@link #screenToWorldCoordinate(Point2D)}. */
	public Coordinate4D fromScreen(Point2D screenPoint)
	{
		return screenToWorldCoordinate(screenPoint);
	}

	/** Same as {@link #screenToWorldDisplacement(Point2D)}. */
	public Coordinate4D toCoordinate(Point2D screenDisplacement)
	{
		return screenToWorldDisplacement(screenDisplacement);
	}

	/** Same as {@link #screenToSlicePoint(Point2D)}: the image pixel under a panel point. */
	public Point2D toImagePoint(Point2D screenPoint)
	{
		return screenToSlicePoint(screenPoint);
	}

	/** Same as {@link #screenToSliceDisplacement(Point2D)}: a panel vector in slice units, as pan is. */
	public Point2D toWorldPoint(Point2D screenDisplacement)
	{
		return screenToSliceDisplacement(screenDisplacement);
	}

	/** Same as {@link #screenToWorldDisplacement(Point2D)}. */
	public Coordinate4D transform(Point2D.Double screenDisplacement)
	{
		// Overload resolution goes by static type: an argument typed Point2D.Double gets this
		// world displacement, while one typed Point2D gets the slice version below.
		return screenToWorldDisplacement(screenDisplacement);
	}

	/** Same as {@link #screenToSliceDisplacement(Point2D)}. */
	public Point2D transform(Point2D screenDisplacement)
	{
		return screenToSliceDisplacement(screenDisplacement);
	}
}
