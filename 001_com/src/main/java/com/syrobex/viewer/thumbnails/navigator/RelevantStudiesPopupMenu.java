/*
 * Wraps a supplied content panel in a borderless popup that lays itself out again whenever the
 * model's ShowRelevantStudiesOnly property changes while it is showing.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class RelevantStudiesPopupMenu extends JPopupMenu {
    /**
     * Held for the popup's lifetime so the listener handed to addWeakPropertyChangeListener stays
     * referenced by the popup itself.
     */
    private final PropertyChangeListener refreshListener;

    public RelevantStudiesPopupMenu(JComponent contentPanel, ThumbnailNavigatorModel model) {
        insert(contentPanel, 0);
        refreshListener = createRefreshListener();
        model.addWeakPropertyChangeListener(ThumbnailNavigatorModel.ShowRelevantStudiesOnly, refreshListener);
        // Gives the content a maximum size equal to the screen size, e.g. 1920 by 1080 on such a
        // display.
        int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        int width = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        contentPanel.setMaximumSize(new Dimension(width, height));
        this.setBorder(BorderFactory.createEmptyBorder());
    }

    private PropertyChangeListener createRefreshListener() {
        return new PopupRefreshListener(this);
    }

}
