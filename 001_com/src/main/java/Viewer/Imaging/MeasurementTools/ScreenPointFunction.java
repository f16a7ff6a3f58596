/*
 * Guava Function that maps a world Coordinate4D to its slice point in the given view, used by
 * PolygonalCreationTool to project each polygon point when building the polyline.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.base.Function;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.geom.Point2D;

class ScreenPointFunction implements Function<Coordinate4D, Point2D> {
	final SliceDisplayContext view;
	final PolygonalCreationTool polygon;

	ScreenPointFunction(PolygonalCreationTool polygon, SliceDisplayContext view) {
		this.polygon = polygon;
		this.view = view;
	}

	@Override
	public Point2D apply(Coordinate4D pointInImage) {
		return view.worldToSlicePoint(pointInImage);
	}
}
