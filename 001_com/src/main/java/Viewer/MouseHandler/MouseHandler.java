/*
 * Base for mouse handlers. Subclasses must react to press and drag and supply a cursor and an
 * icon. By default wheel and release do nothing, getCursorAt gives the same cursor at every point,
 * and dragging is not permitted.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public abstract class MouseHandler {

    public abstract void onPress(ImageView view, Point2D point);
    public abstract void onDrag(ImageView view, Point2D position, Point2D last);
    public abstract Cursor getCursor();
    public abstract ImageIcon getIcon();
    
    public void onWheel(ImageView view, MouseWheelEvent e) {    }
    public void onRelease(ImageView view, Point2D point) {     }
    
    public Cursor getCursorAt(ImageView view, Point2D point) {
        return getCursor();
    }
    
    public boolean isDragPermitted() {
        return false;
    }
    
}
