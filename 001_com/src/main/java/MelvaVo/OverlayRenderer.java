/*
 * Paints a boxed preview of an image stack at a set position and rectangle on top of an ImageView.
 * configure stores the position and bounds, paint draws nothing until bounds exist, and
 * clearBounds hides the box again. Each paint builds a fresh SliceViewport over a copy of the
 * view's slice layout. It renders into a graphics context clipped to the box, outlines the box and
 * closes the viewport. The window callbacks do nothing, and the bounds queries return null.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.BoxIndicator;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class OverlayRenderer implements ViewerWindowListener
{
    private final ImageView imageView;
    private Rectangle bounds;
    private StackPosition display;

    public OverlayRenderer(ImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public void onWindowOpened(ViewerFrame window)
    {
    }

    @Override
    public void onWindowClosed(ViewerFrame window)
    {
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public Rectangle getBounds(SliceDisplayContext context)
    {
        return null;
    }

    @Override
    public Rectangle bounds(Graphics2D g2d, SliceDisplayContext context)
    {
        return null;
    }

    @Override
    public void paint(Graphics2D g2d, SliceDisplayContext context)
    {
        if (bounds == null)
        {
            return;
        }
        ViewerStack layout = imageView.getSliceLayout();
        // The viewport works on a copy, so its panel size and zoom settings do not touch the live
        // layout. The sort order is set on the copy explicitly so it matches the live layout.
        ViewerStack copy = layout.copy();
        copy.setSortOrder(layout.getSortOrder());
        SliceViewport viewport = new SliceViewport(copy, display);
        // create(x, y, w, h) moves the origin to the box corner and clips to the box, so the
        // viewport draws from 0,0 in its own coordinates.
        Graphics2D boxGraphics = (Graphics2D)g2d.create(bounds.x, bounds.y, bounds.width, bounds.height);
        try
        {
            Dimension panelSize = new Dimension(bounds.width, bounds.height);
            viewport.setPanelSize(panelSize);
            viewport.setRelativeZoom(imageView.getSliceDisplay().getRelativeZoom());
            viewport.useFastInterpolation();
            viewport.renderSlice(boxGraphics, panelSize);
            viewport.getMeasurementTool().getScaledLineWidth(boxGraphics);
            boxGraphics.setColor(BoxIndicator.outlineColor);
            // drawRect covers width + 1 pixels, so for a box 100 wide, drawRect(0, 0, 99, ...)
            // spans pixels 0 to 99 and stays inside the clip.
            boxGraphics.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
        }
        finally
        {
            // Disposing in finally releases the derived graphics even if rendering throws; close
            // below runs only when rendering completed.
            boxGraphics.dispose();
        }
        viewport.close();
        viewport = null;
    }

    /**
     * Storing new values does not repaint; call repaint afterwards to show them.
     */
    public void configure(StackPosition display, Rectangle bounds)
    {
        this.display = display;
        this.bounds = bounds;
    }

    public void repaint()
    {
        imageView.repaint();
    }

    public void clearBounds()
    {
        bounds = null;
        imageView.repaint();
    }
}
