/*
 * Sizes the scroll pane from the studies panel rather than from its viewport view.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.Dimension;

import javax.swing.JScrollPane;

class StudiesScrollPane extends JScrollPane {
    final ThumbnailNavigatorHorizontalView view;

    StudiesScrollPane(final ThumbnailNavigatorHorizontalView view) {
        this.view = view;
    }

    @Override
    public Dimension getPreferredSize() {
        // Adds the scrollbar height while it is visible, e.g. a 600×40 studies panel with a
        // 12-pixel bar gives 600×52.
        if (getHorizontalScrollBar().isVisible()) {
            return new Dimension(
                view.studiesPanel.getPreferredSize().width,
                view.studiesPanel.getPreferredSize().height
                    + getHorizontalScrollBar().getPreferredSize().height);
        } else {
            return view.studiesPanel.getPreferredSize();
        }
    }
}
