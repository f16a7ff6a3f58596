/*
 * Holds the arguments for one confirmation dialog so that ExportUtilities.showConfirmDialog can
 * run it as a Runnable, on the AWT event thread when needed, and read the user's answer back from
 * a shared one-element array.
 */
package com.syrobex.viewer.export.dicomdir;

import java.awt.Component;

final class ConfirmDialogRunnable implements Runnable {
    /**
     * Only run writes here; the caller reads element 0 after run has returned.
     */
    final boolean[] result;
    final Component parent;
    final String title;
    final String message;
    final String confirmButton;
    final boolean hasColor;

    ConfirmDialogRunnable(boolean[] result, Component parent, String title, String message,
            String confirmButton, boolean hasColor) {
        this.result = result;
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.confirmButton = confirmButton;
        this.hasColor = hasColor;
    }

    @Override
    public void run() {
        result[0] = ExportUtilities.showOptionDialog(parent, title, message, confirmButton, hasColor);
    }
}
