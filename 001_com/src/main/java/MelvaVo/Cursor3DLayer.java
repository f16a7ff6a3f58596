/*
 * Overlay that draws the 3-D cursor crosshair on one view, handing visibility, painting and bounds
 * to a Cursor3DSliceLocator. While the stacking session has the cursor enabled, it switches to the
 * slice of whichever view sends an ImageViewHashEvent, then refreshes its own view. It subscribes
 * to those events when a window opens and unsubscribes when it closes.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.CrosshairRenderer;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * A view overlay displaying a position indicator marking a point in 3-D world space.
 */
public class Cursor3DLayer extends AbstractSliceSelector implements EventListener {

    private CrosshairRenderer sliceLocator;

    public Cursor3DLayer(ImageView view, ImageView mainView) {
        super(view);

        // With a main view, the layer starts on that view's slice; without one, no slice is chosen
        // until an event arrives.
        if (mainView != null) {
            setSelectedSlice(mainView.getSliceDisplay());
        }

        sliceLocator = new Cursor3DSliceLocator(this, view);
    }

    @Override
    protected boolean isSliceAllowed(SliceViewport slice) {
        // Rejects a missing slice and any slice from another frame of reference or dataset.
        return slice != null && isSameFrameOfReference(slice) && isSameDataset(slice);
    }

    @Override
    public boolean isVisible() {
        return sliceLocator.isVisible();
    }

    @Override
    public void paint(Graphics2D g, SliceDisplayContext sliceContext) {
        sliceLocator.paint(g, sliceContext);
    }

    @Override
    public Rectangle bounds(Graphics2D g, SliceDisplayContext sliceContext) {
        return sliceLocator.bounds(g, sliceContext);
    }

    @Override
    public Rectangle getBounds(SliceDisplayContext sliceContext) {
        return sliceLocator.getBounds(sliceContext);
    }

    @Override
    public void onWindowOpened(ViewerFrame window) {
        window.addEventListener(ImageViewHashEvent.class, this);
    }

    @Override
    public void onWindowClosed(ViewerFrame window) {
        window.removeEventListener(ImageViewHashEvent.class, this);
    }

    @Override
    public void eventReceived(EventObject event) {
        if (!this.getImageView().getContext().getMainFrame().getStackingSession().is3DCursorEnabled()) {
            return;
        }
        // The event source is cast to ImageView, so any other source type throws
        // ClassCastException.
        ImageView senderView = (ImageView) event.getSource();
        setSelectedSlice(senderView.getSliceDisplay());
        getImageView().refresh();
    }
}
