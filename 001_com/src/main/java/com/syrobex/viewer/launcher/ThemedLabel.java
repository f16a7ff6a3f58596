/*
 * Label whose background and foreground come from the Login.Panel theme keys, reapplied after each
 * UI update, with red passed as the default colour.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.JLabel;

final class ThemedLabel extends JLabel {
    ThemedLabel(String labelText) {
        super(labelText);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));
        setForeground(ThemeUtils.getThemeColor("Login.Panel.foreground", Color.RED));
    }
}
