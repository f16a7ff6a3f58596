/*
 * Basic scroll bar delegate whose colors and arrow buttons come from login theme keys, each
 * defaulting to white when the theme lacks it. configureScrollBarColors runs while the UI is
 * installed and overwrites the protected color fields that the basic painter reads. The two button
 * factories build arrow buttons that reuse the thumb colors.
 */
package com.syrobex.viewer.launcher.ui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class LoginScrollBarUI
extends BasicScrollBarUI
{
    @Override
    protected void configureScrollBarColors()
    {
        // The superclass call comes first so the theme values below replace the UIManager defaults
        // it loads instead of being overwritten by them.
        super.configureScrollBarColors();
        // installColors only changes colors that are unset or UIResources, so colors a caller set
        // explicitly on the scroll bar are kept.
        LookAndFeel.installColors(scrollbar, "Login.ScrollBar.background",
                                             "Login.ScrollBar.foreground");
        this.thumbLightShadowColor = ThemeUtils.getThemeColor("Login.ScrollBar.thumbShadow",
                                                              Color.WHITE);
        this.thumbDarkShadowColor = ThemeUtils.getThemeColor("Login.ScrollBar.thumbDarkShadow",
                                                             Color.WHITE);
        this.trackColor = ThemeUtils.getThemeColor("Login.ScrollBar.track", Color.WHITE);
        this.trackHighlightColor = ThemeUtils.getThemeColor("Login.ScrollBar.trackHighlight",
                                                             Color.WHITE);
        this.thumbColor = ThemeUtils.getThemeColor("Login.ScrollBar.thumb", Color.WHITE);
        this.thumbHighlightColor = ThemeUtils.getThemeColor("Login.ScrollBar.thumbHighlight",
                                                            Color.WHITE);
    }

    @Override
    protected JButton createDecreaseButton(int a_orientation)
    {
        // BasicArrowButton takes background, shadow, dark shadow and highlight in that order, all
        // from the thumb keys, so both arrows match the thumb.
        return new BasicArrowButton(
            a_orientation,
            ThemeUtils.getThemeColor("Login.ScrollBar.thumb", Color.WHITE),
            ThemeUtils.getThemeColor("Login.ScrollBar.thumbShadow", Color.WHITE),
            ThemeUtils.getThemeColor("Login.ScrollBar.thumbDarkShadow", Color.WHITE),
            ThemeUtils.getThemeColor("Login.ScrollBar.thumbHighlight", Color.WHITE));
    }

    @Override
    protected JButton createIncreaseButton(int a_orientation)
    {
        return new BasicArrowButton(
            a_orientation,
            ThemeUtils.getThemeColor("Login.ScrollBar.thumb", Color.WHITE),
            ThemeUtils.getThemeColor("Login.ScrollBar.thumbShadow", Color.WHITE),
            ThemeUtils.getThemeColor("Login.ScrollBar.thumbDarkShadow", Color.WHITE),
            ThemeUtils.getThemeColor("Login.ScrollBar.thumbHighlight", Color.WHITE));
    }
}
