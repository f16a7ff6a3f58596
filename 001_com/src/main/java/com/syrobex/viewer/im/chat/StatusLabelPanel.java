/*
 * Panel holding one label whose text and colour are always set together; showing and hiding act on
 * the panel itself.
 */
package com.syrobex.viewer.im.chat;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusLabelPanel extends JPanel {
    private final JLabel label = new JLabel();

    public StatusLabelPanel() {
        addLabel();
    }

    public void showText(String text) {
        // A fresh label's foreground gives the current default colour, undoing an earlier red or
        // yellow.
        showColoredText(text, new JLabel().getForeground());
    }

    public void showColoredText(String text, Color color) {
        label.setForeground(color);
        label.setText(text);
    }

    public void setShown(boolean shown) {
        setVisible(shown);
    }

    private void addLabel() {
        add(label);
    }
}
