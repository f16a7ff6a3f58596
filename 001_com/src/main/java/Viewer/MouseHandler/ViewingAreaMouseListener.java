/*
 * Receives mouse events from the viewing area's panel and converts each into the coordinates of
 * the ImageView under the pointer. It then forwards the event to whichever BaseMouseHandler the
 * viewing area currently supplies; events over no view are dropped. pressPoint, currentPoint and
 * lastPoint carry state across events. A drag stays bound to the view where the press happened,
 * and each drag or move passes the movement since the previous event.
 */
package Viewer.MouseHandler;

import Viewer.Event.ComponentNotifyEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

public class ViewingAreaMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {

    /**
     * Panel coordinates of the current press, or null once the button is released.
     */
    private Point pressPoint = null;

    /**
     * View coordinates of the latest event and the one before it; handlers get their difference as
     * the delta, e.g. last (10,10) and current (13,8) give (3,-2).
     */
    private Point currentPoint = new Point();
    private Point lastPoint = new Point();

    private final ViewingArea viewingArea;

    public ViewingAreaMouseListener(ViewingArea viewingArea) {
        this.viewingArea = viewingArea;
    }

    //<editor-fold defaultstate="collapsed" desc="MouseListener">
    @Override
    public void mouseEntered(MouseEvent event) {
        MouseEvent viewEvent = translateEvent(event);
        if (viewEvent == null) {
            return;
        }
        ImageView imageView = (ImageView) viewEvent.getSource();

        getActiveHandler().forwardPress(imageView, viewEvent);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        MouseEvent viewEvent = translateEvent(event);
        if (viewEvent == null) {
            return;
        }
        ImageView imageView = (ImageView) viewEvent.getSource();

        getActiveHandler().forwardRelease(imageView, viewEvent);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        MouseEvent viewEvent = translateEvent(event);
        if (viewEvent == null) {
            return;
        }
        // Stored in panel coordinates, not view coordinates, because mouseDragged looks the view
        // up again from this point.
        pressPoint = event.getPoint();

        currentPoint = viewEvent.getPoint();
        // Starting lastPoint at the press point makes the first drag delta measure from the press.
        lastPoint = currentPoint;

        ImageView imageView = (ImageView) viewEvent.getSource();
        getActiveHandler().mousePressed(imageView, getButton(viewEvent), event.isControlDown(), currentPoint);
        viewingArea.setPressed(true);

        // Tells other listeners, through the frame's event dispatcher, which view component was
        // pressed.
        viewingArea.getFrame().getEventDispatcher().fireEvent(new ComponentNotifyEvent(viewEvent.getComponent()));
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        MouseEvent viewEvent = translateEvent(event);
        if (viewEvent == null) {
            return;
        }
        ImageView imageView = (ImageView) viewEvent.getSource();

        int count = viewEvent.getClickCount();

        lastPoint = viewEvent.getPoint();
        currentPoint = viewEvent.getPoint();

        // A single click is passed on only when the event reports no button held down. A double
        // click goes to dispatchPress, and higher click counts are ignored.
        if (count == 1 && (viewEvent.getModifiersEx() & (InputEvent.BUTTON1_DOWN_MASK
                | InputEvent.BUTTON2_DOWN_MASK
                | InputEvent.BUTTON3_DOWN_MASK)) == 0) {
            getActiveHandler().dispatchClick(imageView, getButton(viewEvent), currentPoint);
        } else if (count == 2) {
            getActiveHandler().dispatchPress(imageView, getButton(viewEvent), currentPoint);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Press state is cleared before the view lookup, so it is reset even when the button is
        // released outside every view.
        pressPoint = null;
        viewingArea.setPressed(false);

        MouseEvent viewEvent = translateEvent(event);
        if (viewEvent == null) {
            return;
        }

        currentPoint = viewEvent.getPoint();
        ImageView imageView = (ImageView) viewEvent.getSource();
        getActiveHandler().mouseReleased(imageView, getButton(viewEvent), event.isControlDown(), currentPoint);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="MouseMotionListener">
    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        // If no press was recorded, as when it happened over no view, the first drag point becomes
        // the anchor.
        if (pressPoint == null) {
            pressPoint = mouseEvent.getPoint();
        }

        // The view comes from the press point, not the pointer. A drag that leaves its view
        // therefore keeps going to that view, with coordinates that may fall outside its bounds.
        ImageView view = viewAt(pressPoint);
        if (view == null) {
            return;
        }

        MouseEvent event = convertEventTo(mouseEvent, view);
        if (event == null) {
            return;
        }

        currentPoint = event.getPoint();

        Point delta = new Point(currentPoint.x - lastPoint.x, currentPoint.y - lastPoint.y);
        getActiveHandler().mouseDraggedWithButton(view, getButton(event), mouseEvent.isControlDown(), currentPoint, delta);

        lastPoint = currentPoint;
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        MouseEvent viewEvent = translateEvent(event);
        if (viewEvent == null) {
            return;
        }

        currentPoint = viewEvent.getPoint();

        Point delta = new Point(currentPoint.x - lastPoint.x, currentPoint.y - lastPoint.y);
        ImageView imageView = (ImageView) viewEvent.getSource();
        // Plain movement also goes through the handler's mouseDragged, with the delta since the
        // previous event.
        getActiveHandler().mouseDragged(imageView, getButton(viewEvent), currentPoint, delta);

        lastPoint = currentPoint;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="MouseWheelListener">
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        MouseEvent viewEvent = translateEvent(e);
        if (viewEvent == null) {
            return;
        }

        // SwingUtilities.convertMouseEvent keeps wheel events as MouseWheelEvent, so the cast
        // holds.
        getActiveHandler().mouseWheelMoved((MouseWheelEvent) viewEvent);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Helper Methods">
    public static int getButton(MouseEvent e) {
        // Checks left, then middle, then right. An event with none of them, such as a plain move,
        // is reported as BUTTON1.
        if (SwingUtilities.isLeftMouseButton(e)) {
            return MouseEvent.BUTTON1;
        }

        if (SwingUtilities.isMiddleMouseButton(e)) {
            return MouseEvent.BUTTON2;
        }

        if (SwingUtilities.isRightMouseButton(e)) {
            return MouseEvent.BUTTON3;
        }

        // Default to Button 1
        return MouseEvent.BUTTON1;
    }

    public static boolean isAnyButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e)
                || SwingUtilities.isMiddleMouseButton(e)
                || SwingUtilities.isRightMouseButton(e);
    }

    private MouseEvent translateEvent(MouseEvent e) {
        // Points are read in panel coordinates, so events must come from the panel; the assert
        // checks this when assertions are enabled.
        assert viewingArea.getPanel() == e.getSource();
        return convertEventTo(e, viewAt(e.getPoint()));
    }

    private MouseEvent convertEventTo(MouseEvent e, ImageView destinationView) {
        if (destinationView == null) {
            return null;
        }
        return SwingUtilities.convertMouseEvent(viewingArea.getPanel(), e, destinationView);
    }

    private ImageView viewAt(Point point) {
        return viewingArea.getImageViewAt(point);
    }

    private BaseMouseHandler getActiveHandler() {
        // Looked up on every event, so a change of handler applies from the next event onward.
        return viewingArea.getMouseHandlerSource().getHandler();
    }
//</editor-fold>

}
