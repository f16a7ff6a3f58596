/*
 * Reports maximize and restore changes to the preference listener with only the maximized flag.
 * Bounds are passed as null; moves and resizes report them through ComponentBoundsListener.
 */
package GuiUtilities.Util;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

final class WindowStateHandler implements WindowStateListener {

    final FrameStateTracker.FramePreferenceListener framePref;
    final Window window;

    WindowStateHandler(FrameStateTracker.FramePreferenceListener framePref, Window window) {
        this.framePref = framePref;
        this.window = window;
    }

    @Override
    public void windowStateChanged(WindowEvent e) {
        framePref.viewingFrameChanges(null, FrameStateTracker.isMaximized(window));
    }
}
