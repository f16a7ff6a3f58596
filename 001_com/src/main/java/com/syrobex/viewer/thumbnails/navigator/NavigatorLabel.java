/*
 * A label that installs ShadowedLabelUI every time its UI is updated, including during
 * construction, so its text keeps its shadow across look-and-feel changes.
 */
package com.syrobex.viewer.thumbnails.navigator;

import javax.swing.JLabel;

class NavigatorLabel extends JLabel {
    final ThumbnailNavigatorVerticalView view;

    public NavigatorLabel(ThumbnailNavigatorVerticalView navigatorVerticalView, String text) {
        super(text);
        view = navigatorVerticalView;
    }

    @Override
    public void updateUI() {
        setUI(new ShadowedLabelUI(this));
    }
}
