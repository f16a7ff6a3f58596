/*
 * Text area coloured from the theme: the background from the login panel key and the foreground
 * from a key given at construction, both reapplied on UI updates.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.JTextArea;

final class ThemedTextArea extends JTextArea {
    final String themeKey;

    ThemedTextArea(String theme) {
        super();
        themeKey = theme;
        // The constructor sets the foreground itself because the updateUI call made during super()
        // had no theme key yet and skipped it.
        setForeground(ThemeUtils.getThemeColor(themeKey, Color.RED));
    }

    @Override
    public void updateUI() {
        super.updateUI();

        setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));
        // The superclass constructor calls this before the theme key is assigned.
        if (themeKey != null) {
            setForeground(ThemeUtils.getThemeColor(themeKey, Color.RED));
        }
    }
}
