/*
 * Text item whose size has no width and only the font's maximum character height, measured again
 * on every read.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

final class TextHeightItem extends TextItem {
    TextHeightItem(String text) {
        super(text);
    }

    @Override
    public Dimension2D getSize(Graphics2D graphics) {
        return new TextHeightDimension(this, graphics);
    }
}
