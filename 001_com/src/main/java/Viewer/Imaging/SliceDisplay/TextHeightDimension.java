/*
 * Reports zero width and the current font's maximum character height, measured from the graphics
 * context on every call; calls to set the size are ignored.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

class TextHeightDimension extends Dimension2D {
    final Graphics2D graphics;
    final TextHeightItem owner;

    TextHeightDimension(TextHeightItem owner, Graphics2D graphics) {
        this.owner = owner;
        this.graphics = graphics;
    }

    @Override
    public void setSize(double width, double height) {
    }

    @Override
    public double getWidth() {
        return 0;
    }

    @Override
    public double getHeight() {
        return graphics.getFont().getMaxCharBounds(graphics.getFontRenderContext()).getHeight();
    }
}
