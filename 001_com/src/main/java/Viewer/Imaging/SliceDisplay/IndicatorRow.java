/*
 * Lays out a horizontal row of square indicator icons, one for each of the overlay's renderables
 * that reports itself applicable. Each icon is lineHeight wide, with a gap of lineHeight between
 * icons. While painting, each icon's bounds are recorded in overlay.rendererBounds.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

class IndicatorRow implements OverlayItem {
    final Overlay overlay;

    IndicatorRow(Overlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public Dimension2D getSize(Graphics2D graphics) {
        double lineHeight = overlay.getLineSpacing();

        int visibleCount = 0;
        for (int i = 0; i < overlay.overlayRenderables.length; i++) {
            if (overlay.overlayRenderables[i].isApplicable(overlay)) {
                visibleCount++;
            }
        }
        // The row is sized with no trailing gap. For a lineHeight of 10 and three applicable
        // renderables, the width is 2*10*3 - 10 = 50, and the height is the overlay's character
        // height.
        return new Dimension((int)(2 * lineHeight * visibleCount - lineHeight), (int)overlay.charHeight);
    }

    @Override
    public void paint(Graphics2D g2d, Position alignment, double xOffset, double yOffset) {
        final double lineHeight = overlay.getLineSpacing();
        // Centres the lineHeight-tall icons vertically within the character height.
        yOffset += (overlay.charHeight - overlay.getLineSpacing()) / 2.0;
        int x = 0;
        // Walks the renderables from last to first, so the last applicable one takes the leftmost
        // slot. Slot x advances only for renderables that are painted, which keeps the applicable
        // ones packed together.
        for (int i = overlay.overlayRenderables.length - 1; i >= 0; i--) {
            double renderXOffset = xOffset + (2 * lineHeight * x);
            if (overlay.overlayRenderables[i].isApplicable(overlay)) {
                overlay.overlayRenderables[i].paint(overlay, g2d, renderXOffset, yOffset);
                Rectangle bounds = new Rectangle((int)renderXOffset, (int)yOffset, (int)lineHeight, (int)lineHeight);
                overlay.rendererBounds.put(overlay.overlayRenderables[i], bounds);
                x++;
            }
        }
    }
}
