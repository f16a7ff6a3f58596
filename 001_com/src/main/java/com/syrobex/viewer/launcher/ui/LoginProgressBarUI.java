/*
 * Metal progress bar delegate that colors the bar from login theme keys, defaulting to black and
 * darker red, and colors the text separately over the unfilled and filled parts.
 */
package com.syrobex.viewer.launcher.ui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.plaf.metal.MetalProgressBarUI;

public class LoginProgressBarUI
extends MetalProgressBarUI
{
    @Override
    protected void installDefaults()
    {
        super.installDefaults();
        progressBar.setBackground(
                ThemeUtils.getThemeColor("Login.ProgressBar.background", Color.BLACK));
        progressBar.setForeground(
                ThemeUtils.getThemeColor("Login.ProgressBar.foreground", Color.RED.darker()));
    }

    /**
     * Basic progress bar painting uses this color for text drawn over the unfilled part, which is
     * why the unfilled key is read here.
     */
    @Override
    protected Color getSelectionBackground()
    {
        return ThemeUtils.getThemeColor("Login.ProgressBar.Text.unfilled", Color.WHITE);
    }

    @Override
    protected Color getSelectionForeground()
    {
        return ThemeUtils.getThemeColor("Login.ProgressBar.Text.filled", Color.WHITE);
    }
}
