/*
 * Tile for one study in the horizontal strip; its tooltip text comes from the given supplier and
 * opens at (0, panel height), directly below the tile's left edge.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.google.common.base.Supplier;
import com.syrobex.viewer.thumbnails.ToolTipPanel;

import java.awt.Point;
import java.awt.event.MouseEvent;

class StudyPanel extends ToolTipPanel {
    final ThumbnailNavigatorHorizontalView view;

    StudyPanel(ThumbnailNavigatorHorizontalView view, Supplier toolTipSupplier) {
        super(toolTipSupplier);
        this.view = view;
    }

    @Override
    public Point getToolTipLocation(MouseEvent e) {
        return new Point(0, this.getSize().height);
    }
}
