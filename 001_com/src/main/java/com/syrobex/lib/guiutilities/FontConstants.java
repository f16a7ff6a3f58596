/*
 * Font sizes derived once, when the class loads, from a default JLabel font in plain style, scaled
 * by 2, 1.6, 1.4, 1.2, 1 and 0.8; a 12-point baseline yields 24, 19.2, 16.8, 14.4, 12 and 9.6.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Font;

import javax.swing.JLabel;

public class FontConstants {
    public static Font BASELINE_FONT = new JLabel().getFont().deriveFont(Font.PLAIN);
    public static Font XXXLARGE_FONT = BASELINE_FONT.deriveFont((float) (BASELINE_FONT.getSize() * 2));
    public static Font XXLARGE_FONT = BASELINE_FONT.deriveFont((float) (BASELINE_FONT.getSize() * 1.6));
    public static Font XLARGE_FONT = BASELINE_FONT.deriveFont((float) (BASELINE_FONT.getSize() * 1.4));
    public static Font LARGE_FONT = BASELINE_FONT.deriveFont((float) (BASELINE_FONT.getSize() * 1.2));
    public static Font MEDIUM_FONT = BASELINE_FONT;
    public static Font SMALL_FONT = BASELINE_FONT.deriveFont((float) (BASELINE_FONT.getSize() * 0.8));
}
