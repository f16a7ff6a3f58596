/*
 * SeriesThumbnailPanel picks this painter when its series has no image views. It fills the given
 * size black, and refresh does nothing.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

class EmptySeriesPainter implements ComponentPainter {
    final SeriesThumbnailPanel owner;

    EmptySeriesPainter(SeriesThumbnailPanel owner) {
        this.owner = owner;
    }

    public void paintContent(Graphics2D g, Dimension size) {
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, size.width, size.height);
    }

    public void refresh() {
    }
}
