/*
 * Wires a window to a FramePreferenceListener. addBoundsListener registers three listeners: one
 * for moves and resizes, one for window-state changes and one for activation. Moves, resizes and
 * activation report the current bounds and maximized flag through windowChanges. A state change
 * reports only the maximized flag, with null bounds, so listeners must accept null. Only Frames
 * can count as maximized; every other window reports false.
 */
package GuiUtilities.Util;

import com.google.common.base.Preconditions;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

public class FrameStateTracker {

    /**
     * Told when a tracked window moves, is resized or is maximized or restored.
     */
    public interface FramePreferenceListener {

        void viewingFrameChanges(Rectangle newBounds, boolean maximized);
    }


    /**
     * Each call adds a fresh set of listeners, so calling it twice for one window reports every
     * change twice. A null window fails at once, but framePref is not checked here.
     */
    public static void addBoundsListener(Window window, FramePreferenceListener framePref) {
        Preconditions.checkNotNull(window);
        FrameStateTracker.addComponentListener(window, framePref);
        FrameStateTracker.addWindowStateListener(window, framePref);
        FrameStateTracker.addWindowListener(window, framePref);
    }

    private static void addComponentListener(Window window, FramePreferenceListener framePref) {
        ComponentBoundsListener componentListener = new ComponentBoundsListener(window, framePref);
        window.addComponentListener(componentListener);
    }

    private static void addWindowStateListener(Window window, FramePreferenceListener framePref) {
        WindowStateHandler stateListener = new WindowStateHandler(framePref, window);
        window.addWindowStateListener(stateListener);
    }

    private static void addWindowListener(Window window, FramePreferenceListener framePref) {
        WindowActivationHandler windowListener = new WindowActivationHandler(window, framePref);
        window.addWindowListener(windowListener);
    }

    static void windowChanges(Window window, FramePreferenceListener framePref) {
        framePref.viewingFrameChanges(window.getBounds(), isMaximized(window));
    }

    static boolean isMaximized(Window window) {
        boolean maximized = false;
        if (window instanceof Frame) {
            maximized = GuiUtilities.isMaximized((Frame) window);
        }
        return maximized;
    }

    static String getTitle(Window window) {
        // Windows that are neither Frames nor Dialogs get this placeholder.
        String name = "NO TITLE";
        if (window instanceof Frame) {
            name = ((Frame) window).getTitle();
        } else if (window instanceof Dialog) {
            name = ((Dialog) window).getTitle();
        }
        return name;
    }
}
