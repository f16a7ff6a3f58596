/*
 * Handles an action on the vertical view. In STANDARD display mode it opens the view's popup; in
 * any other mode it hides the container of the view's content.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigatorActionListener implements ActionListener {
    final ThumbnailNavigatorVerticalView view;

    NavigatorActionListener(ThumbnailNavigatorVerticalView navigatorVerticalView) {
        view = navigatorVerticalView;
    }

    @Override
    public void actionPerformed(@SuppressWarnings("unused") ActionEvent event) {
        if (view.displayMode == ThumbnailNavigatorVerticalView.DisplayMode.STANDARD) {
            view.showPopup();
        } else {
            // In non-standard mode the content component must already have a parent, or this
            // throws NullPointerException.
            view.getContentComponent().getParent().setVisible(false);
        }
    }
}
