/*
 * Renders each overlay item directly onto one Graphics2D. The block anchor's x direction is passed
 * to the item as its alignment.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

final class GraphicsItemRenderer implements ItemRenderer {
    final Graphics2D graphics;
    final OverlayBlock block;

    GraphicsItemRenderer(Graphics2D graphics, OverlayBlock block) {
        this.graphics = graphics;
        this.block = block;
    }

    @Override
    public void renderItem(OverlayItem item, double xOffset, double yOffset, Dimension2D size) {
        // The measured size is not used here; the item positions itself from the offsets alone.
        item.paint(graphics, new Position(block.getBounds().xDirection), xOffset, yOffset);
    }
}
