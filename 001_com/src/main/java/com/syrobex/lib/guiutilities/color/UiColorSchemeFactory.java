/*
 * Builds UiColorScheme instances from three given colors; the returned anonymous implementation
 * captures the arguments and returns them unchanged on every call, with no defaulting when any of
 * them is null.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

public class UiColorSchemeFactory {

    /**
     * The private constructor prevents instantiation, so the class is used only through its static
     * method.
     */
    private UiColorSchemeFactory() { }

    public static UiColorScheme createScheme(final Color fgColor, final Color bgColor, final Color borderColor) {
        return new UiColorScheme() {
            @Override
            public Color getBackgroundColor() {
                return bgColor;
            }
            @Override
            public Color getBorderColor() {
                return borderColor;
            }
            @Override
            public Color getForegroundColor() {
                return fgColor;
            }
        };
    }
}
