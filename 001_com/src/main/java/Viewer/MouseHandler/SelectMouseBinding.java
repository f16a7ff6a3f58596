package Viewer.MouseHandler;

import MelvaVo.ViewerIconLoader;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * Left-button binding for plain selection. It shows the default cursor and a select icon and
 * ignores presses and drags, so its clicks only change selection through BaseMouseHandler. A new
 * Cursor is created on each getCursor call.
 */
public class SelectMouseBinding extends MouseHandler {

    @Override
    public Cursor getCursor() {
        return new Cursor(Cursor.DEFAULT_CURSOR);
    }

    @Override
    public ImageIcon getIcon() {
        return ViewerIconLoader.loadScaledIcon("select.png", 18, 18); //$NON-NLS-1$
    }

    @Override
    public void onPress(ImageView imageView, Point2D delta) {
    }

    @Override
    public void onDrag(ImageView imageView, Point2D drag, Point2D delta) {
    }
}
