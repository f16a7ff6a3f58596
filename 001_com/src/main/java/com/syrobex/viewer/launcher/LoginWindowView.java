/*
 * Operations a login window offers: showing, hiding, closing, its component, status display and
 * bookmark listener.
 */
package com.syrobex.viewer.launcher;

import java.awt.Component;

public interface LoginWindowView {
    void show();

    void hideWindow();

    void close();

    Component getComponent();

    StatusDisplay getStatusDisplay();

    void setBookmarkListener(BookmarkSelectionListener listener);
}
