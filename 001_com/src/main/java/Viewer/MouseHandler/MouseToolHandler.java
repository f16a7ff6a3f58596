/*
 * Adapts an AbstractMouseTool to MouseHandler. Press and drag do nothing, while the cursor, icon
 * and tooltip text are read from the wrapped tool's cursor, icon and name on each call.
 */
package Viewer.MouseHandler;

import MelvaVo.AbstractMouseTool;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class MouseToolHandler extends MouseHandler {

    private AbstractMouseTool delegate;
    
    public MouseToolHandler(AbstractMouseTool delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void onPress(ImageView view, Point2D point) {}

    @Override
    public void onDrag(ImageView view, Point2D position, Point2D last) {}

    @Override
    public Cursor getCursor() {
        return delegate.getCursor();
    }

    @Override
    public ImageIcon getIcon() {
        return delegate.getIcon();
    }

    public String getTooltip() {
        return delegate.getName();
    }

}
