/*
 * Paints content at a given size; refresh lets owners reset painter state.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Dimension;
import java.awt.Graphics2D;

interface ComponentPainter {
    void paintContent(Graphics2D graphics, Dimension size);

    void refresh();
}
