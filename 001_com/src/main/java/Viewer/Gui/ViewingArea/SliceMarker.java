/*
 * Paints one slice's cell in the stack slider track. The layers go in this order: a zero-alpha
 * black base, then optionally a dark shadow bar, a marker bar in the box indicator outline colour,
 * and a brighter two-pixel centre line for a selected slice. Each layer is a rectangle filled
 * through fillWithAlpha, which restores the caller's colour afterwards.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.BoxIndicator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class SliceMarker {
    private static final int MARKER_WIDTH = 14;
    private static final int HIGHLIGHT_HEIGHT = 2;
    /**
     * Shadow and marker bars share this alpha and the same rectangle.
     */
    private static final float MARKER_ALPHA = 0.6F;
    private final boolean hasMarker;
    private final boolean hasShadow;
    private final boolean selected;

    public SliceMarker(boolean hasMarker, boolean hasShadow, boolean selected) {
        this.hasMarker = hasMarker;
        this.hasShadow = hasShadow;
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void paint(Graphics2D g2d, Rectangle bounds) {
        paintBackground(g2d, bounds);
        if (this.hasShadow) {
            paintShadow(g2d, bounds);
        }
        if (this.hasMarker) {
            paintMarker(g2d, bounds);
        }
        if (this.selected)
            paintCenterLine(g2d, bounds);
    }

    private static void paintCenterLine(Graphics2D g2d, Rectangle bounds) {
        // Centre row of the cell; e.g. y 100 and height 9 give 100 + floor(8 / 2) = 104, and the
        // two-pixel line covers rows 103 and 104.
        int center = bounds.y + (int) Math.floor((bounds.height - 1) / 2.0D);
        Rectangle centerRect = new Rectangle(bounds.x, center - 1, bounds.width, HIGHLIGHT_HEIGHT);

        fillWithAlpha(g2d, centerRect, BoxIndicator.outlineColor.brighter(), 1.0F);
    }

    private static void paintMarker(Graphics2D g2d, Rectangle bounds) {
        // The bar starts 5 pixels in from the cell's left edge and spans the full cell height.
        Rectangle markerRect = new Rectangle(bounds.x + 5, bounds.y, MARKER_WIDTH, bounds.height);

        fillWithAlpha(g2d, markerRect, BoxIndicator.outlineColor, MARKER_ALPHA);
    }

    private static void paintShadow(Graphics2D g2d, Rectangle bounds) {
        // Same geometry as the marker bar, so a marker painted afterwards covers it.
        Rectangle shadowRect = new Rectangle(bounds.x + 5, bounds.y, MARKER_WIDTH, bounds.height);
        fillWithAlpha(g2d, shadowRect, Color.DARK_GRAY.darker(), MARKER_ALPHA);
    }

    private static void paintBackground(Graphics2D g2d, Rectangle bounds) {
        // Under the Src composite that StackSliderUI sets, this zero-alpha fill clears the cell
        // instead of blending, wiping any earlier marks there.
        fillWithAlpha(g2d, bounds, Color.BLACK, 0.0F);
    }

    private static void fillWithAlpha(Graphics2D g2d, Rectangle bounds, Color color, float alpha) {
        Color translucent = withAlpha(color, alpha);

        Color old = g2d.getColor();

        g2d.setColor(translucent);
        g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g2d.setColor(old);
    }

    private static Color withAlpha(Color color, float alpha) {
        // Rebuilds the colour from its RGB as floats from 0 to 1 with the given alpha; the
        // colour's own alpha is dropped.
        return new Color(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F, alpha);
    }
}
