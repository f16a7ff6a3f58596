/*
 * Writes a window's bounds as four integer preferences on the GUI child node.
 * FrameLocationUtils.saveWindowBounds runs it inside an atomic commit.
 */
package GuiUtilities.Util;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Rectangle;

final class WindowBoundsSaver implements Runnable {
    final String windowName;
    final PreferenceNodeInterface root;
    final Rectangle bounds;

    WindowBoundsSaver(String windowName, PreferenceNodeInterface root, Rectangle bounds) {
        this.windowName = windowName;
        this.root = root;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        // The currently stored values, or the screen-size defaults when none are stored, go to
        // each putInt as its third argument.
        Rectangle oldBounds = FrameLocationUtils.getWindowBounds(windowName, root);
        PreferenceNodeInterface guiNode = FrameLocationUtils.getGuiNode(root);
        // These key strings repeat FrameLocationUtils' suffixes and must stay identical to them,
        // or saved bounds will not be read back.
        guiNode.putInt(windowName + " Window X", bounds.x, oldBounds.x);
        guiNode.putInt(windowName + " Window Y", bounds.y, oldBounds.y);
        guiNode.putInt(windowName + " Window Width", bounds.width, oldBounds.width);
        guiNode.putInt(windowName + " Window Height", bounds.height, oldBounds.height);
    }
}
