package com.syrobex.viewer.thumbnails.navigator;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat text-and-icon button of the vertical navigator, drawn without a button background like
 * the navigator's labels.
 */
class NavigatorButton extends JButton {
    final ThumbnailNavigatorVerticalView view;

    NavigatorButton(ThumbnailNavigatorVerticalView view, String text, Icon icon) {
        super(text, icon);
        this.view = view;
        setContentAreaFilled(false);
        setBorderPainted(false);
        setOpaque(false);
    }
}
