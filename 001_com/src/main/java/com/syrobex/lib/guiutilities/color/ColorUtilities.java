/*
 * Turns colour text into a Color, reporting every bad form as ColorFormatException, and gives the
 * current look and feel's panel background with a fixed fallback.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Colour parsing and the look and feel's panel colour.
 */
public final class ColorUtilities {

    /**
     * Black with alpha 0, so painting it leaves what is underneath unchanged.
     */
    public static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    private ColorUtilities() {
    }

    /**
     * Parses "red,green,blue" or "red,green,blue,alpha" (each 0 to 255) or "#RRGGBB".
     */
    public static Color parseColor(String text) throws ColorFormatException {
        // Null is reported as a format error, not as a NullPointerException.
        if (text == null) {
            throw new ColorFormatException("No colour given");
        }
        String value = text.trim();
        try {
            if (value.startsWith("#")) {
                // Only exactly six digits after the '#' are accepted, so "#FFF" and eight-digit
                // forms are both rejected.
                if (value.length() != 7) {
                    throw new ColorFormatException("Expected #RRGGBB: " + text);
                }
                // Color(int) takes the low 24 bits as RGB and makes the colour opaque, so
                // "#FF8000" gives red 255, green 128, blue 0.
                return new Color(Integer.parseInt(value.substring(1), 16));
            }
            String[] parts = value.split(",");
            if (parts.length != 3 && parts.length != 4) {
                throw new ColorFormatException("Expected red,green,blue[,alpha]: " + text);
            }
            int[] components = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                components[i] = Integer.parseInt(parts[i].trim());
            }
            // Three parts give an opaque colour; a fourth part becomes the alpha.
            return parts.length == 3 ? new Color(components[0], components[1], components[2])
                : new Color(components[0], components[1], components[2], components[3]);
        } catch (IllegalArgumentException e) {
            // Catches the NumberFormatException of a part that is not a number and the
            // IllegalArgumentException Color throws for a component outside 0 to 255, such as
            // "300,0,0".
            throw new ColorFormatException("Not a colour: " + text, e);
        }
    }

    /**
     * The background of panels in the current look and feel.
     */
    public static Color getBackgroundColor() {
        // Falls back to light gray when the look and feel defines no panel background.
        Color color = UIManager.getColor("Panel.background");
        return color == null ? Color.LIGHT_GRAY : color;
    }
}
