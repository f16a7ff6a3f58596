/*
 * Keeps the vertical view's button state in step with a component's visibility by asking the view
 * to update that state both when the component is shown and when it is hidden.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class NavigatorVisibilityListener extends ComponentAdapter {
    final ThumbnailNavigatorVerticalView view;

    NavigatorVisibilityListener(ThumbnailNavigatorVerticalView navigatorVerticalView) {
        view = navigatorVerticalView;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        view.updateButtonState();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        view.updateButtonState();
    }
}
