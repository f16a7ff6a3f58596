/*
 * Fills the whole given size with solid black and keeps no state, so refresh has nothing to do.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

final class BlackFillPainter implements ComponentPainter {
    public void paintContent(Graphics2D g, Dimension size) {
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, size.width, size.height);
    }

    public void refresh() {
    }
}
