/*
 * Mouse handler that ignores presses and drags and only supplies the drag-and-swap cursor and its
 * icon scaled to 18 by 18 pixels.
 */
package Viewer.MouseHandler;

import MelvaVo.ViewerCursors;
import MelvaVo.ViewerIconLoader;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class IdleMouseHandler extends MouseHandler {
    
    @Override
    public void onPress(ImageView view, Point2D point) {}

    @Override
    public void onDrag(ImageView view, Point2D current, Point2D last) {}

    @Override
    public Cursor getCursor() {
        return ViewerCursors.DRAG_AND_SWAP_CURSOR;
    }
    
    @Override
    public ImageIcon getIcon() {
        return ViewerIconLoader.loadScaledIcon("drag-and-swap.png", 18, 18);
    }

}
