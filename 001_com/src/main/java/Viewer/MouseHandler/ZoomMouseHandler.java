/*
 * Zooms an image view as the mouse is dragged up or down, while panning to hold the image point
 * under the press position. onPress records that position, applyDrag turns each vertical delta
 * into an exponential zoom factor and then pans by however far the point under the origin moved in
 * slice space, and onRelease clears the position. Each drag step fires an ImageZoomEvent carrying
 * the zoom before the step and the resulting screen pan. zoomBy offers the same zoom without the
 * pan or the event.
 */
package Viewer.MouseHandler;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ImageZoomEvent;
import MelvaVo.Point2DUtil;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * Mouse Handler that handles zooming when the mouse button is pressed and a drag is done
 */
public class ZoomMouseHandler extends CursorWrappingMouseHandler
{
    private static final String ZOOM_ICON_NAME = "zoom.png";
    /**
     * Overlay point of the press, or null outside a drag; while it is null, applyDrag zooms
     * without any compensating pan.
     */
    private Point2D dragOrigin = null;

    /**
     * Create a new ZoomMouseHandler
     * @param frame the owner viewer frame
     */
    public ZoomMouseHandler(BaseViewerFrame frame)
    {
        super(frame);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPress(ImageView imageView, Point2D overlayPoint) 
    {
        super.onPress(imageView, overlayPoint);
        dragOrigin = Point2DUtil.copy(overlayPoint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRelease(ImageView imageView, Point2D overlayPoint) 
    {
        super.onRelease(imageView, overlayPoint);
        dragOrigin = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyDrag(ImageView imageView, Point2D deltaInOverlaySpace)
    {
        SliceViewport sliceDisplay = imageView.getSliceDisplay();
        if (!sliceDisplay.hasValidImage())
            return;

        // Read before the zoom so the event can report the previous zoom level.
        double oldZoom = sliceDisplay.getPixelRelativeZoom();
        Point2D dragOriginInSliceSpace = null;
        if (dragOrigin == null)
        {
            dragOriginInSliceSpace = null;
        }
        else
        {
            // Converted before zooming, so the difference taken after zooming measures how far the
            // same screen point drifted in slice space.
            dragOriginInSliceSpace = getSliceContext(imageView).screenToSlicePoint(dragOrigin);
        }

        // Upward drags, with negative y, zoom in: a delta of -100 gives e, about 2.72, +100 gives
        // about 0.37, and 0 gives 1. After a cursor wrap the base class passes a zero delta, so
        // that step leaves the zoom unchanged.
        double scaleFactor = Math.exp(-deltaInOverlaySpace.getY() / 100.0);
        applyZoomFactor(imageView, scaleFactor);

        Point2D panDeltaInScreenSpace = Point2DUtil.point(0.0, 0.0);
        if (dragOrigin != null)
        {
            // The context is requested again rather than reused, so this conversion is made
            // against the display as it is after the zoom.
            Point2D panDeltaInSliceSpace = Point2DUtil.subtract(getSliceContext(imageView).screenToSlicePoint(dragOrigin), dragOriginInSliceSpace);
            panBy(imageView, panDeltaInSliceSpace);
            panDeltaInScreenSpace = getSliceContext(imageView).sliceToScreenDisplacement(panDeltaInSliceSpace);
            
            if (Point2DUtil.isNonZero(panDeltaInScreenSpace))
                panDeltaInScreenSpace = zoomCenter(imageView, panDeltaInScreenSpace);
        }

        imageView.getMainframe().fireEvent(new ImageZoomEvent(imageView, oldZoom, panDeltaInScreenSpace));
        // Menus are refreshed only when the main frame is a ViewingFrame; other frames just
        // receive the event.
        if (imageView.getContext().getMainFrame() instanceof ViewingFrame)
            ((ViewingFrame) imageView.getContext().getMainFrame()).refreshMenus();
    }

	/**
	 * Gets the zoom center.
	 *
	 * @param imageView
	 *            the image view
	 * @param panDeltaInScreenSpace
	 *            the pan delta in screen space
	 * @return the zoom center
	 */
	private static Point2D zoomCenter(ImageView imageView, Point2D panDeltaInScreenSpace)
	{
		SliceViewport sliceDisplay = imageView.getSliceDisplay();
		DisplayParameters parameters = sliceDisplay.getDisplayParameters();
		Coordinate4D panDeltaInWorldSpace = getSliceContext(imageView).screenToWorldDisplacement(panDeltaInScreenSpace);
		// The screen delta is passed with its world-space equivalent and the display's anchor
		// point, and Point2DUtil.scaleByAnchor combines them into the pan reported in the event.
		return Point2DUtil.scaleByAnchor(panDeltaInScreenSpace, panDeltaInWorldSpace, Point2DUtil.anchorPointOf(parameters));
	}

	private static void panBy(ImageView imageView, Point2D panDeltaInSliceSpace)
	{
        SliceViewport sliceDisplay = imageView.getSliceDisplay();
        // The pan is relative: the slice-space delta is added to the current pan values.
        DisplayParameters parameters = sliceDisplay.getMutableDisplayParameters();

        imageView.pan(
        		parameters.getPanX() + panDeltaInSliceSpace.getX(),
        		parameters.getPanY() + panDeltaInSliceSpace.getY());
	}
	
	private static SliceDisplayContext getSliceContext(ImageView imageView)
	{
		return imageView.getSliceDisplay().createReferenceContext();
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor getCursor()
    {
        return SynchronizedToolFeature.getSynchronizedToolController(getFrame()).getZoomCursor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon getIcon()
    {
        return ViewerIconLoader.loadScaledIcon(ZOOM_ICON_NAME, 18, 18);
    }

    /**
     * Apply the specified zoom factor to the supplied image view
     * @param imageView the image view to zoom
     * @param scaleFactor the zoom factor to apply
     */
    public static void zoomBy(ImageView imageView, double scaleFactor)
    {
        applyZoomFactor(imageView, scaleFactor);
        // Unlike applyDrag, this applies the zoom and refreshes the series view, but fires no zoom
        // event and refreshes no menus.
        imageView.getContext().refresh();
    }

    private static void applyZoomFactor(ImageView imageView, double scaleFactor)
    {
        SliceViewport sliceDisplay = imageView.getSliceDisplay();
        DisplayParameters parameters = sliceDisplay.getMutableDisplayParameters();
        // Factors multiply: a relative zoom of 2 with a factor of 1.5 becomes 3, so repeated drag
        // steps compound.
        imageView.setZoom(parameters.getRelativeZoomFactor() * scaleFactor);
    }
}
