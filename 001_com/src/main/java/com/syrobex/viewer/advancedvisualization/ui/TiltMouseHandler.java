/*
 * Tilts the displayed reformat slice by mouse drag. A press records the press point and the
 * dataset's row and column vectors, creates a VolumeSliceController and switches to faster
 * interpolation. Each drag turns the offset from the press point into two angles, rotates the
 * saved vectors and shows the tilted slice. Release reshows the scroller if it was showing and
 * restores normal interpolation. All three events do nothing unless isTiltAllowed accepts the
 * view.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.ViewerIconLoader;
import MelvaVo.InternalDataSource;
import MelvaVo.ViewerCursors;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.MouseHandler.MouseHandler;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.VolumeSliceController;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class TiltMouseHandler extends MouseHandler {

	private static final double HALF_PI = Math.PI / 2;

	private VolumeSliceController tiltRenderer;
	/**
	 * Set only on press, so each drag angle is measured from the press point. Null after release,
	 * so stray drags return early.
	 */
	private Point2D lastPoint;
	private Coordinate4D rowVector;
	private Coordinate4D columnVector;

	/**
	 * Holds the slice viewport's pixel relative zoom at press time, passed unchanged to every
	 * showSlice call.
	 */
	private double initialSliceAngle;
	/**
	 * Records whether the scroller was showing at press, so release only shows it again in that
	 * case.
	 */
	private boolean restoreViewState = true;

	@Override
	public Cursor getCursor() {
		return ViewerCursors.TILT_CURSOR;
	}

	@Override
	public ImageIcon getIcon() {
		return ViewerIconLoader.loadScaledIcon("tilt_cursor32.png", 18, 18);
	}

	@Override
	public void onPress(ImageView view, Point2D mousePixel) {
		if (!isTiltAllowed(view))
			return;
		restoreViewState = view.isScrollerShowing();
		view.hideScroller();
		lastPoint = mousePixel;

		// We need a copy of the row and column vectors so the tilt angles aren't cumulative
		ImageDataset dataSet = view.getDataset();
		ImageParameters imageParams = dataSet.getImageParameters(dataSet.getImageId3());
		rowVector = imageParams.getRowVector();
		columnVector = imageParams.getColumnVector();

		tiltRenderer = new VolumeSliceController(view);

		// Speed up the fovia rendering since we will be dragging
		SliceViewport sliceViewport = view.getSliceDisplay();
		sliceViewport.useMediumFastInterpolation();

		// Keep the same zoom as the initial view
		initialSliceAngle = sliceViewport.getPixelRelativeZoom();
	}

	@Override
	public void onDrag(ImageView view, Point2D mousePixel, Point2D mousePatient) {
		if (!isTiltAllowed(view))
			return;
		Point2D p1 = lastPoint;
		Point2D p2 = mousePixel;
		if (p1 == null) {
			return;
		}
		double x2 = p2.getX();
		double y2 = p2.getY();

		int height = view.getHeight();
		int width = view.getWidth();

		double xDelta = x2 - p1.getX();
		double yDelta = y2 - p1.getY();

		// Radians of tilt per pixel dragged, scaled to the smaller view dimension
		double degreesPerDistance = (0.8 * Math.PI) / Math.min(width, height);

		double angleY = xDelta * degreesPerDistance;
		double angleX = yDelta * degreesPerDistance;

		// Limit to -90 to +90 degrees of movement
		angleX = Math.max(-HALF_PI, Math.min(HALF_PI, angleX));
		angleY = Math.max(-HALF_PI, Math.min(HALF_PI, angleY));

		// Add the angle to the vectors
		Coordinate4D newRow = Coordinate4D.rotateVector(rowVector, columnVector, angleY);
		// The final row is rebuilt as this slice vector crossed with the tilted column, instead of
		// being taken straight from the first rotation.
		Coordinate4D sliceVector = columnVector.cross(newRow);
		Coordinate4D newCol = Coordinate4D.rotateVector(columnVector, newRow, -angleX);
		Coordinate4D newRow2 = sliceVector.cross(newCol);

		// Reformatted views are re-sliced through the source volume's midpoint; other views keep
		// the controller's current location and show no crosshair.
		if (FoviaReconstruction.isReformattedView(view)) {
			final FoviaDataset fiviaDataSet = (FoviaDataset) view.getDataset();
			FoviaSourceDataset sourceDataSet = fiviaDataSet.getSource();
			tiltRenderer.showSlice(sourceDataSet.getMidpoint(), newRow2, newCol, initialSliceAngle);
		} else {
			tiltRenderer.showSliceNoCrosshair(tiltRenderer.getCurrentLocation(), newRow2, newCol, initialSliceAngle);
		}
	}

	@Override
	public void onRelease(ImageView view, Point2D mousePixel) {
		if (!isTiltAllowed(view))
			return;
		if (restoreViewState) {
			view.showScroller();
		}
		lastPoint = null;

		// Switch back to higher quality rendering
		SliceViewport sliceViewport = view.getSliceDisplay();
		sliceViewport.useNormalInterpolation();
	}

	private static boolean isTiltAllowed(ImageView view) {
		// Tilt needs a reformat view of a non-empty dataset whose series has the internal visible
		// data source; any failing check returns false.
		if (!FoviaReconstruction.isReformatView(view))
			return false;
		if (!InternalDataSource.INTERNAL_VISIBLE.equals(view.getDataset().getSeries().getDataSource()))
			return false;
		if (view.getDataset().isEmpty2())
			return false;
		return true;
	}

}
