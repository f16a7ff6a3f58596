package com.syrobex.lib.rendering;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * This is a facility interface which exposes to renderable objects the data
 * concerning the panel with the image. There are 2 types of coordinates for any
 * point on the screen: the coordinates inside the slice and the coordinates in
 * pixels inside the panel on which the slice is drawn. There is an affine
 * transform between these two coordinates. A slice is always drawn inside the
 * rectangle (0, 0, 1, 1), but its aspect ratio may be fixed or may vary, the
 * panel can be of any size, so, basically the image with slice is scaled and
 * translated before being drawn.
 * <p>
 * This interface gives access to the affine transform, to convert any points
 * or displacements between the coordinate systems. It also gives access to the
 * panel's dimension in pixels.
 * <p>
 * It does not specify what panel is used and how an image is drawn on the
 * panel. It does not specify aspect ratio for the slice, so the slice can be
 * drawn with black bars at top and bottom around the original slice. These bars
 * will be reflected in the slice to screen transform.
 */
public interface SliceToScreenConverter
{
	/**
	 * Returns the panel's dimensions. It does not make any assumptions about
	 * what panel and which way of drawing are used.
	 * 
	 * @return the panel's dimensions
	 */
	Dimension getPanelSize();

	/**
	 * Returns the affine transform that represents the conversion.
	 * The transformation from logical coordinates to screen coordinates;
	 * a (0,0), (0,1), (1,0), (1,1) square should be presented exactly in the center
	 * of the panel, for a maximum zoom square slice image.
	 * <p>
	 * So the affine transform is from slice coordinates to panel coordinates. It
	 * scales each coord independently and then translates both coords by the same
	 * amount due to the fact than difference between panel and slice is the same
	 * for each coordinate.</p>
	 * 
	 * @return The slice to screen transform
	 */
	AffineTransform getSliceToScreenTransform();

	/**
	 * Takes coordinates inside the slice and converts them into the coordinates
	 * of point on the screen with the slice.
	 * <p>
	 * Since the parameter point and the value returned are both views onto the
	 * some disconnected state, they are not "live" and changes to one do not
	 * affect the other.
	 * 
	 * @param in
	 *          the coordinates inside the slice
	 * @return the coordinates of point on the panel
	 */
	Point2D convertSliceToScreenPoint(Point2D in);

	/**
	 * Takes the coordinates of point on the screen with the slice and converts
	 * them into the coordinates inside the slice.
	 * <p>
	 * Since the parameter point and the value returned are both views onto the
	 * some disconnected state, they are not "live" and changes to one do not
	 * affect the other.
	 * 
	 * @param in
	 *          the coordinates of point on the screen
	 * @return the coordinates inside the slice
	 */
	Point2D convertScreenToSlicePoint(Point2D in);

	/**
	 * Takes the displacement vector inside the slice and transforms it into the
	 * displacement vector on the panel, i.e. the screen with the slice.
	 * <p>
	 * Since the parameter point and the value returned are both views onto the
	 * some disconnected state, they are not "live" and changes to one do not
	 * affect the other.
	 * 
	 * @param in
	 *          the displacement vector inside the slice
	 * @return the displacement vector on the panel
	 */
	Point2D convertSliceToScreenDisplacement(Point2D in);

	/**
	 * Takes the displacement vector on the panel, i.e. the screen with the slice,
	 * and transforms it into the displacement vector inside the slice
	 * <p>
	 * Since the parameter point and the value returned are both views onto the
	 * some disconnected state, they are not "live" and changes to one do not
	 * affect the other.
	 * 
	 * @param in
	 *          the displacement vector on the panel
	 * @return the displacement vector inside the slice
	 */
	Point2D convertScreenToSliceDisplacement(Point2D in);
}
