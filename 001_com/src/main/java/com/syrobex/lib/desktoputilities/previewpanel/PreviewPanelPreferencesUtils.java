/*
 * Reads and writes the report preview foreground and background colours as ARGB ints under two
 * fixed keys of a preference node. When nothing is stored, the theme's report viewer colours are
 * returned, and each setter passes the matching theme colour as the default next to the new value.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;

/**
 * The report preview colours chosen by the user, stored as RGB values; the theme's report viewer
 * colours until the user chooses.
 */
public final class PreviewPanelPreferencesUtils {

    static final String FOREGROUND_KEY = "Report Preview Foreground Color";

    static final String BACKGROUND_KEY = "Report Preview Background Color";

    private PreviewPanelPreferencesUtils() {
    }

    public static Color getReportPreviewForegroundColor(PreferenceNodeInterface node) {
        return getColor(node, FOREGROUND_KEY, SyrobexTheme.getReportViewerForeground());
    }

    public static Color getReportPreviewBackgroundColor(PreferenceNodeInterface node) {
        return getColor(node, BACKGROUND_KEY, SyrobexTheme.getReportViewerBackground());
    }

    /**
     * color must not be null, since getRGB is called on it at once.
     */
    public static void setReportPreviewForegroundColor(PreferenceNodeInterface node, Color color) {
        node.putInt(FOREGROUND_KEY, color.getRGB(), SyrobexTheme.getReportViewerForeground().getRGB());
    }

    public static void setReportPreviewBackgroundColor(PreferenceNodeInterface node, Color color) {
        node.putInt(BACKGROUND_KEY, color.getRGB(), SyrobexTheme.getReportViewerBackground().getRGB());
    }

    private static Color getColor(PreferenceNodeInterface node, String key, Color defaultColor) {
        // The stored int keeps the alpha byte, and passing true to the Color constructor restores
        // it, so a translucent colour reads back as it was saved rather than opaque.
        return new Color(node.getInt(key, defaultColor.getRGB()), true);
    }
}
