package com.syrobex.viewer.thumbnails.navigator;

import java.awt.Dimension;

import javax.swing.JPanel;

// Minimum width follows the footer panel's preferred width; minimum height is zero.
class ThumbnailNavigatorVerticalPanel extends JPanel {
    /**
     * Reads footerPanel on every size query, so the footer must be created before any layout asks
     * for the minimum size.
     */
    final ThumbnailNavigatorVerticalView view;

    ThumbnailNavigatorVerticalPanel(ThumbnailNavigatorVerticalView view) {
        this.view = view;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(view.footerPanel.getPreferredSize().width, 0);
    }
}
