/*
 * Plain overlay line of text with an optional colour, font scale and bold flag. It is measured
 * with a scaled copy of the current font and drawn with a shadow. When the colour is null, the
 * Graphics2D's current colour is used.
 */
package Viewer.Imaging.SliceDisplay;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

public class TextItem implements OverlayItem {
    public static final float DEFAULT_SCALE = 1;

    private final String text;
    private final Color color;
    private final float fontScale;
    private final boolean bold;

    public TextItem(String text) {
        this(text, null, DEFAULT_SCALE, false);
    }

    public TextItem(String text, boolean bold) {
        this(text, null, DEFAULT_SCALE, bold);
    }

    public TextItem(String text, Color color, float fontScale) {
        this(text, color, fontScale, false);
    }

    public TextItem(String text, Color color, float fontScale, boolean bold) {
        this.text = text;
        this.color = color;
        this.fontScale = fontScale;
        this.bold = bold;
    }

    @Override
    public Dimension2D getSize(Graphics2D g2d) {
        // Measures on a copy of the graphics, so the scaled font never changes the caller's state.
        Graphics2D clone = (Graphics2D) g2d.create();
        applyFont(clone);
        Dimension2D size = Overlay.measureText(clone, text);
        clone.dispose();
        return size;
    }

    protected Font applyFont(Graphics2D g2d) {
        Font font = g2d.getFont();
        // Bold forces BOLD; otherwise the existing style is kept. The point size is multiplied by
        // the scale, so 12 at a scale of 1.5 becomes 18.
        Font newFont = font.deriveFont(bold ? Font.BOLD : font.getStyle(), font.getSize() * fontScale);
        g2d.setFont(newFont);
        // Returns the font as it was before the change, so that paint can restore it.
        return font;
    }

    @Override
    public void paint(Graphics2D g2d, Position alignment, double xOffset, double yOffset) {
        Color previousColor = g2d.getColor();
        Font font = applyFont(g2d);
        if (color != null) {
            g2d.setColor(color);
        }
        // yOffset is the top of the item; adding the ascent gives the y position used for the
        // text.
        GuiUtilities.drawShadowedText(text, g2d, color != null ? color : g2d.getColor(), (int) xOffset, (int) yOffset + g2d.getFontMetrics().getAscent());
        // Restores the colour and font, so later items start from the caller's settings.
        g2d.setColor(previousColor);
        g2d.setFont(font);
    }

    public String getText() {
        return text;
    }
}
