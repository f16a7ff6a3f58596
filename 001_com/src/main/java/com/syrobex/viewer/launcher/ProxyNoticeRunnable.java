/*
 * Shows an information dialog over the bookmark dialog, using the multi-monitor helper. The dialog
 * says a detected proxy will be used because a direct connection failed. As a Runnable, it can be
 * handed to code that runs it later.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import javax.swing.JOptionPane;

class ProxyNoticeRunnable implements Runnable {
    final BookmarkDialog dialog;

    ProxyNoticeRunnable(final BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        MultiMonitorOptionDialog.showConfirmDialog(this.dialog,
                "<html>Unable to directly connect to the main server; however, PixelDesk<br/>"
                        + "has detected a proxy server and will use it as an alternate connection path.</html>",
                "Connection", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
}
