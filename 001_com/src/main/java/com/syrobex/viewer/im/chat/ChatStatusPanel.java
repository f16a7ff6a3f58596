/*
 * Wraps a status label panel so callers can show plain, informational yellow or error red messages
 * and show or hide the strip.
 */
package com.syrobex.viewer.im.chat;

import java.awt.Color;

import javax.swing.JComponent;

public class ChatStatusPanel {
    private final StatusLabelPanel panel = new StatusLabelPanel();

    public JComponent getComponent() {
        return panel;
    }

    public void clearStatus() {
        // Clearing sets empty text in the default label colour and leaves the panel visible.
        panel.showText("");
    }

    public void showInfo(String message) {
        panel.showColoredText(message, Color.YELLOW);
    }

    public void showError(String error) {
        panel.showColoredText(error, Color.RED);
    }

    public void setShown(boolean shown) {
        panel.setShown(shown);
    }
}
