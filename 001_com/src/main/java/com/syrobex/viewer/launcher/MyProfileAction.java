/*
 * Action that, when triggered, has the owning LoginFrame open the profile page relative to the
 * selected server's URL.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MyProfileAction extends AbstractAction {
    final LoginFrame login;

    MyProfileAction(LoginFrame loginFrame, String name) {
        super(name);
        this.login = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        login.openServerPage("InteleBrowser/app?page=MyProfile", "myProfileAction");
    }
}
