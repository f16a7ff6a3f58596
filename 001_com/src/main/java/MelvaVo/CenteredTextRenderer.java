/*
 * Draws one string centered in a given width and height, antialiased, in the given color and in an
 * italic copy of the font passed at construction.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class CenteredTextRenderer {

    private Font font;

    public CenteredTextRenderer(Font aFont) {
        this.font = aFont.deriveFont(Font.ITALIC);
    }

    public void drawCentered(String aText, Graphics aGraphics, int aWidth, int aHeight, Color aColor) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        Graphics2D surface = (Graphics2D) aGraphics;
        surface.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        aGraphics.setColor(aColor);
        aGraphics.setFont(this.font);
        FontMetrics fm = g2d.getFontMetrics(this.font);
        Rectangle2D rect = fm.getStringBounds(aText, g2d);

        int textHeight = (int) rect.getHeight();
        int textWidth = (int) rect.getWidth();

        int panelHeight = aHeight;
        int panelWidth = aWidth;

        int x = (panelWidth - textWidth) / 2;
        // The ascent is added because drawString places text by its baseline. For example, a
        // height of 100, a text height of 20 and an ascent of 15 give y = 40 + 15 = 55.
        int y = (panelHeight - textHeight) / 2 + fm.getAscent();

        aGraphics.drawString(aText, x, y);
    }
}
