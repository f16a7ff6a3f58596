/*
 * Reports each resize or move of a tracked window through FrameStateTracker.windowChanges, which
 * passes the window's current bounds and maximized flag to its preference listener.
 */
package GuiUtilities.Util;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentBoundsListener extends ComponentAdapter {

    final Window window;
    final FrameStateTracker.FramePreferenceListener framePref;

    ComponentBoundsListener(Window window, FrameStateTracker.FramePreferenceListener framePref) {
        this.window = window;
        this.framePref = framePref;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        FrameStateTracker.windowChanges(window, framePref);
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        FrameStateTracker.windowChanges(window, framePref);
    }
}
