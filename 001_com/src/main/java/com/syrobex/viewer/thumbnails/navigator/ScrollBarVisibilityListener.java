/*
 * Revalidates the scroll pane's parent whenever the horizontal scrollbar appears or disappears,
 * because StudiesScrollPane adds the scrollbar's height to its preferred height only while the bar
 * is visible.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

class ScrollBarVisibilityListener extends ComponentAdapter {
    final ThumbnailNavigatorHorizontalView view;

    ScrollBarVisibilityListener(final ThumbnailNavigatorHorizontalView view) {
        this.view = view;
    }

    @Override
    public void componentShown(final ComponentEvent e) {
        ((JComponent) view.scrollPane.getParent()).revalidate();
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
        ((JComponent) view.scrollPane.getParent()).revalidate();
    }
}
