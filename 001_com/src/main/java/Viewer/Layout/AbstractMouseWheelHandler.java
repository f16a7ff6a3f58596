/*
 * Turns mouse-wheel rotation over an image view into layout navigation, as one link in a chain of
 * mouse handlers. onWheel looks up the viewing frame's grid strategy and passes it to the
 * subclass's navigate, along with the series view and a direction flag. Press, drag, icon and
 * cursor calls go unchanged to the next handler; when there is none, they do nothing or return
 * null.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.LayoutStrategyManager;
import Viewer.MouseHandler.MouseHandler;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

abstract class AbstractMouseWheelHandler extends MouseHandler {
    /**
     * Receives every call this class does not handle itself; it may be null, in which case those
     * calls are dropped.
     */
    private final MouseHandler next;

    public AbstractMouseWheelHandler(MouseHandler next) {
        this.next = next;
    }
    
    /**
     * Subclasses map the flag to a concrete direction; the flag is true only for negative wheel
     * rotation.
     */
    abstract void navigate(SeriesView context, LayoutStrategyManager manager, boolean up);

    @Override
    public void onWheel(ImageView imageView, MouseWheelEvent event) {
        final BaseViewerFrame frame = imageView.getContext().getViewingArea().getFrame();
        // Frames other than ViewingFrame fall through to the next handler, or the event is dropped
        // when there is none.
        if (!(frame instanceof ViewingFrame)) {
            if (this.next != null) {
                this.next.onWheel(imageView, event);
            }
            return;
        }

        ViewingFrame frame2 = (ViewingFrame)frame;

        ViewerLayoutManager layout = frame2.getViewerLayout();
        LayoutStrategyManager manager = layout.getGridStrategy();

        SeriesView context = imageView.getContext();
        // Rotation -1 gives true; 0 or +1 gives false, so a zero rotation is treated like a
        // downward one.
        boolean up = event.getWheelRotation() < 0;

        navigate(context, manager, up);
    }

    @Override
    public void onPress(ImageView imageView, Point2D event) {
        if (this.next != null) {
            this.next.onPress(imageView, event);
        }
    }

    @Override
    public void onDrag(ImageView imageView, Point2D last, Point2D event) {
        if (this.next != null) {
            this.next.onDrag(imageView, last, event);
        }
    }

    @Override
    public ImageIcon getIcon() {
        if (this.next != null) {
            return this.next.getIcon();
        } else {
            return null;
        }
    }

    @Override
    public Cursor getCursor() {
        if (this.next != null) {
            return this.next.getCursor();
        } else {
            return null;
        }
    }
}
