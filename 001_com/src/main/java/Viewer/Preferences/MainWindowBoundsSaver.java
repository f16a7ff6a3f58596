package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.geom.Rectangle2D;

/**
 * Writes the main window bounds, as fractions of the screen size, inside one atomic commit of the
 * preference node.
 */
class MainWindowBoundsSaver implements Runnable {
    final PreferenceNodeInterface node;
    final Rectangle2D.Double bounds;

    MainWindowBoundsSaver(PreferenceNodeInterface node, Rectangle2D.Double bounds) {
        this.node = node;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        // The stored bounds, defaults included, are read before any of the four keys is written.
        Rectangle2D.Double current = ViewerPreferences.getMainWindowBounds(node);
        PreferenceNodeInterface gui = ViewerPreferences.getGuiNode(node);
        gui.putDouble("Main Window X", bounds.getX(), current.getX());
        gui.putDouble("Main Window Y", bounds.getY(), current.getY());
        gui.putDouble("Main Window Width", bounds.getWidth(), current.getWidth());
        gui.putDouble("Main Window Height", bounds.getHeight(), current.getHeight());
    }
}
