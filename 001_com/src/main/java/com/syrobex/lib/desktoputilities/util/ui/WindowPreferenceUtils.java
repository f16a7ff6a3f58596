/*
 * Every overload ends in the five-argument initAndRegister, opening the preference node from a
 * path first when given one. That method sizes the window, centres it on the owner when there is
 * one, and asks FrameLocationUtils for bounds saved under the window's name, using the current
 * bounds as defaults. It keeps the saved bounds only if they overlap some monitor. Closing or
 * hiding the window saves its bounds again.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import GuiUtilities.Util.FrameLocationUtils;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

/**
 * Restores a window's bounds from the preferences and saves them again when it is closed or
 * hidden. Without saved bounds, or with saved bounds on no screen, the window gets the default
 * size, centred on its owner when it has one, else where it already is.
 */
public final class WindowPreferenceUtils {

    private WindowPreferenceUtils() {
    }

    /**
     * The user preference node at the path, created when missing.
     */
    public static PreferenceNodeInterface getRootPreferenceNode(String path) {
        // Preferences.node creates any missing nodes along the path. The node is wrapped in a
        // PreferenceNodeManager with the trivial committer.
        return new PreferenceNodeManager(Preferences.userRoot().node(path), AtomicCommitter.TRIVIAL_COMMITER);
    }

    public static void initAndRegister(String windowName, Window window, Dimension defaultSize, String rootPath) {
        initAndRegister(windowName, window, defaultSize, null, getRootPreferenceNode(rootPath));
    }

    public static void initAndRegister(String windowName, Window window, Dimension defaultSize, PreferenceNodeInterface root) {
        initAndRegister(windowName, window, defaultSize, null, root);
    }

    public static void initAndRegister(String windowName, Window window, Dimension defaultSize, Window owner, String rootPath) {
        initAndRegister(windowName, window, defaultSize, owner, getRootPreferenceNode(rootPath));
    }

    public static void initAndRegister(final String windowName, final Window window, Dimension defaultSize, Window owner,
        final PreferenceNodeInterface root) {
        // The default size is set before centring, so the owner-centred location is worked out for
        // that size, and the defaults rectangle then holds both.
        window.setSize(defaultSize);
        if (owner != null) {
            GuiUtilities.centerWindowOnParent(owner, window);
        }
        // Without an owner, the default x and y are wherever the window already is.
        Rectangle defaults = window.getBounds();
        Rectangle bounds = FrameLocationUtils.getWindowBounds(windowName, root, defaults.x, defaults.y, defaults.width,
            defaults.height);
        // A single pixel of overlap with any monitor is enough. Bounds saved at x 2000 with width
        // 800, read back on one 1920-wide monitor at 0,0, overlap nothing, so the defaults are
        // used.
        window.setBounds(isOnScreen(bounds) ? bounds : defaults);
        // Each call adds another pair of save listeners, so it is made once per window. Closing
        // and hiding both save, so a single close that also hides the window writes the same
        // bounds twice.
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                FrameLocationUtils.saveWindowBounds(windowName, root, window.getBounds());
            }
        });
        window.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent event) {
                FrameLocationUtils.saveWindowBounds(windowName, root, window.getBounds());
            }
        });
    }

    private static boolean isOnScreen(Rectangle bounds) {
        // If no monitor rectangles are returned, every saved bounds counts as off screen and the
        // defaults are used.
        for (Rectangle screen : GuiUtilities.getMonitorLayout()) {
            if (screen.intersects(bounds)) {
                return true;
            }
        }
        return false;
    }
}
