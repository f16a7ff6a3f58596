/*
 * Pans the image in a view as the mouse is dragged, and keeps the wrapped cursor inside the view's
 * edge margins. Each drag step converts the mouse delta to world units and adds it to the
 * display's pan. It then fires an image-point event with the delta scaled to pixel space and
 * refreshes every view. It also adds the raw delta to panOffset, which toViewPoint adds to the
 * cursor position; onPress clears that offset.
 */
package Viewer.MouseHandler;

import MelvaVo.ImagePointEvent;
import MelvaVo.Point2DUtil;
import MelvaVo.ViewerIconLoader;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class ScrollMouseHandler extends CursorWrappingMouseHandler {

	private final double edgeMarginX = 25;
	private final double edgeMarginY = 10;

	/**
	 * Sum of the raw drag deltas since the last press; onPress clears it and toViewPoint reads it.
	 */
	private Point2D panOffset = Point2DUtil.point(0, 0);
	
	public ScrollMouseHandler(BaseViewerFrame frame) {
		super(frame);
	}
	
	@Override
	public void onPress(ImageView view, Point2D point) {
		super.onPress(view, point);
		panOffset = Point2DUtil.point(0, 0);
	}

	@Override
	protected void applyDrag(ImageView view, Point2D point) {
		// A zero delta returns before any pan, event or refresh happens.
		if (!Point2DUtil.isNonZero(point)) {
			return;
		}
		SliceViewport sliceDisplay = view.getSliceDisplay();
		// With no valid image, the drag is ignored entirely.
		if (!sliceDisplay.hasValidImage()) {
			return;
		}
		
	    Point2D worldPoint = scaleToPixelSpace(sliceDisplay, point);
	    // Despite its name, the helper pans: it adds the delta, converted to world coordinates, to
	    // the current pan X and Y.
	    hideCursor(view, sliceDisplay.createReferenceContext().toWorldPoint(point));
		getFrame().fireEvent(new ImagePointEvent(view, worldPoint));
		getFrame().getViewingArea().refreshAll();
		// Accumulated so that toViewPoint shifts the cursor by the total movement since the press.
		panOffset = Point2DUtil.add(panOffset, point);
	}

	private static Point2D scaleToPixelSpace(SliceViewport sliceDisplay, Point2D point) {
		var context = sliceDisplay.createReferenceContext();
		var offset = context.toCoordinate(point);
		AnchorPoint anchor = Point2DUtil.anchorPointOf(sliceDisplay.getDisplayParameters());
		return Point2DUtil.scaleByAnchor(point, offset, anchor);
	}

	private static void hideCursor(ImageView view, Point2D worldPoint) {
		DisplayParameters displayParams = view.getSliceDisplay().getMutableDisplayParameters();
		view.pan(displayParams.getPanX() + worldPoint.getX(), displayParams.getPanY() + worldPoint.getY());
	}

	// Keeps the returned point inside the view, at least a margin away from its edges
	@Override
	protected Point toViewPoint(ImageView view, Point2D point) {
		Rectangle viewBounds = view.getBounds();
		// The margin is capped at half the view size. A 30-pixel-wide view gives marginX = min(25,
		// 15) = 15, so both bounds are 15 and x is pinned to the centre column.
		double marginX = Math.min(edgeMarginX, viewBounds.getWidth() / 2.0);
		double marginY = Math.min(edgeMarginY, viewBounds.getHeight() / 2.0);
		double x = Math.min(viewBounds.getWidth() - marginX, point.getX() + panOffset.getX());
		x = Math.max(x, marginX);
		double y = Math.min(viewBounds.getHeight() - marginY, point.getY() + panOffset.getY());
		y = Math.max(y, marginY);
		// The casts truncate toward zero, for example 14.9 becomes 14.
		return new Point((int)x, (int)y);
	}

	@Override
	public Cursor getCursor() {
		return SynchronizedToolFeature.getSynchronizedToolController(getFrame()).getPanCursor();
	}

	@Override
	public ImageIcon getIcon() {
		return ViewerIconLoader.loadScaledIcon("pan.png", 18, 18);
	}

}
