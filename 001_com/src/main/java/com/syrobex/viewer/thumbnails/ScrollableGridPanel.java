/*
 * A panel that fills the viewport's height and scrolls sideways, laying out its children with a
 * GridLayout that starts as a single cell.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class ScrollableGridPanel extends JPanel implements Scrollable {
    public ScrollableGridPanel() {
        setLayout(new GridLayout(1, 1));
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // The panel tracks the viewport height but not its width, so only horizontal scrolling
        // occurs.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Both increments ignore orientation. A 300x120 visible area scrolls 300 per block and 120
        // per unit.
        return visibleRect.width;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return visibleRect.height;
    }
}
