package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Cursor;

/**
 * Hit-testing and dragging of a tool's control points in image coordinates.
 */
public interface ControlPointInteractor
{
	/**
	 * Finds a control point at image coordinate {@code pos} within a radius of
	 * {@code tolerance}.  The method may return {@code null} to indicate that no
	 * control point was found.
	 */
	ControlPointId findControlPoint(Coordinate4D pos, double tolerance);

	/**
	 * Drags the default control point to the designated position.
	 */
	void drag(Coordinate4D pos);

	/**
	 * Same as {@link #drag(Coordinate4D)}.
	 */
	default void dragTo(Coordinate4D pos)
	{
		drag(pos);
	}

	/**
	 * Returns the cursor to show for the given control point at {@code pos}.
	 */
	Cursor getCursor(ControlPointId controlPoint, Coordinate4D pos, SliceDisplayContext displayContext);
}
