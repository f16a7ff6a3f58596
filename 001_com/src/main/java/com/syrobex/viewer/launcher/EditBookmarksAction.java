/*
 * Action that shows the ServerBookmarkFrame from getInstance over the login window: it sets the
 * frame to dispose on close, centres it on the login frame and makes it visible.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Util.WindowGuiUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.WindowConstants;

class EditBookmarksAction extends AbstractAction {
    final LoginFrame login;

    EditBookmarksAction(LoginFrame loginFrame, String name) {
        super(name);
        this.login = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ServerBookmarkFrame bookmarkFrame = ServerBookmarkFrame.getInstance();
        bookmarkFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        WindowGuiUtilities.centerWindowOnParent(login.frame, bookmarkFrame);
        bookmarkFrame.setVisible(true);
    }
}
