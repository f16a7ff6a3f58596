/*
 * On each activation of a tracked window, prints a trace line with the window's class, title and
 * name. It then reports the window's current bounds and maximized state to the preference listener
 * through FrameStateTracker.windowChanges.
 */
package GuiUtilities.Util;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowActivationHandler extends WindowAdapter {
    final Window window;
    final FrameStateTracker.FramePreferenceListener framePref;

    WindowActivationHandler(Window window, FrameStateTracker.FramePreferenceListener framePref) {
        this.window = window;
        this.framePref = framePref;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // getTitle gives a placeholder for windows that are neither frames nor dialogs.
        DebugUtilities.printTrace(String.format("====[ Activating %s <%s (%s)> ]====",
                                                window.getClass().getSimpleName(),
                                                FrameStateTracker.getTitle(window),
                                                window.getName()));
        FrameStateTracker.windowChanges(window, framePref);
    }
}
