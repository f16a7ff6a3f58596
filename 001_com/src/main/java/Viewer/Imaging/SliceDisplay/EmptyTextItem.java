package Viewer.Imaging.SliceDisplay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

/**
 * A blank line: it draws nothing but takes the height of a line of text, so that it is not
 * skipped when a block is laid out.
 */
class EmptyTextItem extends TextItem {

    EmptyTextItem(String text) {
        super(text);
    }

    @Override
    public Dimension2D getSize(Graphics2D g2d) {
        Graphics2D clone = (Graphics2D) g2d.create();
        applyFont(clone);
        int height = clone.getFontMetrics().getHeight();
        clone.dispose();
        return new Dimension(0, height);
    }

    @Override
    public void paint(Graphics2D g2d, Position alignment, double xOffset, double yOffset) {
    }
}
