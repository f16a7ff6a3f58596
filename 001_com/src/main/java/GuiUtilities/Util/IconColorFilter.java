/*
 * Recolors an image to one solid color. Each pixel keeps its alpha, and its red, green and blue
 * are replaced with those of the given color.
 */
package GuiUtilities.Util;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class IconColorFilter extends RGBImageFilter {
    private final Color newIconColor;

    IconColorFilter(Color newIconColor) {
        this.newIconColor = newIconColor;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xFF000000) | (this.newIconColor.getRGB() & 0x00FFFFFF);
    }
}
