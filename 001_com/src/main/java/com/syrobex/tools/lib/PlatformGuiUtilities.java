package com.syrobex.tools.lib;

import java.awt.Frame;
import java.awt.Taskbar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Brings windows to the front in the way each platform needs.
 */
public final class PlatformGuiUtilities {
    private static final int FLASH_INTERVAL_MILLIS = 700;

    private PlatformGuiUtilities() {
    }

    /**
     * Shows the window, restores it if iconified and brings it to the front. On Linux, where window
     * managers often ignore toFront, the window is briefly made always-on-top.
     */
    public static void moveToFront(Window window) {
        moveToFrontButSkipLinuxHacks(window);
        if (PlatformUtilities.isLinux() && !window.isAlwaysOnTop()) {
            window.setAlwaysOnTop(true);
            window.setAlwaysOnTop(false);
        }
    }

    /**
     * Shows the window, restores it if iconified and brings it to the front.
     */
    public static void moveToFrontButSkipLinuxHacks(Window window) {
        if (window instanceof Frame) {
            Frame frame = (Frame) window;
            if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
                frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
            }
        }
        window.setVisible(true);
        window.toFront();
        window.requestFocus();
    }

    /**
     * Asks for the user's attention to the frame the given number of times, where the desktop
     * supports it.
     */
    public static void startFlashFrame(final Frame frame, final int times) {
        if (!Taskbar.isTaskbarSupported()
                || !Taskbar.getTaskbar().isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW)) {
            return;
        }
        final Timer timer = new Timer(FLASH_INTERVAL_MILLIS, null);
        timer.addActionListener(new ActionListener() {
            private int mCount;

            public void actionPerformed(ActionEvent e) {
                if (mCount++ >= times || frame.isFocused()) {
                    timer.stop();
                    return;
                }
                Taskbar.getTaskbar().requestWindowUserAttention(frame);
            }
        });
        timer.setInitialDelay(0);
        timer.start();
    }
}
