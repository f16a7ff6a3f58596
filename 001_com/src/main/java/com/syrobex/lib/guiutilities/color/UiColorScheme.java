package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

/**
 * Used to express a color scheme for a UI element.
 */

public interface UiColorScheme {

    /**
     * Get the foreground color.
     * @return Color The color.
     */
    Color getForegroundColor();

    /**
     * Get the background color.
     * @return Color The color.
     */
    Color getBackgroundColor();

    /**
     * Get the border color.
     * @return Color The color.
     */
    Color getBorderColor();

}
