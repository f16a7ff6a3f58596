/*
 * Shows capture warnings and errors as option dialogs over the given main frame, with the matching
 * JOptionPane message type.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Gui.Mainframe.MainFrame;

import javax.swing.JOptionPane;

class DialogMessenger implements CaptureMessenger {

    private final MainFrame frame;

    DialogMessenger(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void showWarning(String title, String message) {
        // The dialog call takes the message before the title, the reverse of this interface's
        // parameter order.
        MultiMonitorOptionDialog.showMessageDialog(frame, message, title, JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public void showError(String title, String message) {
        MultiMonitorOptionDialog.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
