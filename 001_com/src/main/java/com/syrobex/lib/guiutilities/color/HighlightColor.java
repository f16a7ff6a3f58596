/*
 * Holds a foreground and background color pair fixed at construction and returned unchanged by its
 * getters.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

public class HighlightColor {

    private final Color mForegroundColor;
    private final Color mBackgroundColor;

    public HighlightColor(Color foregroundColor, Color backgroundColor) {
        mForegroundColor = foregroundColor;
        mBackgroundColor = backgroundColor;
    }

    /**
     * The no-argument form leaves both colors null, so callers must handle null from either
     * getter.
     */
    public HighlightColor() {
        this(null, null);
    }

    public Color getForegroundColor() {
        return mForegroundColor;
    }

    public Color getBackgroundColor() {
        return mBackgroundColor;
    }
}
