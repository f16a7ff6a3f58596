/*
 * Action that, when triggered, has the owning LoginFrame open the new-account sign-up page
 * relative to the selected server's URL.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CreateAccountAction extends AbstractAction {
    final LoginFrame login;

    CreateAccountAction(LoginFrame loginFrame, String name) {
        super(name);
        this.login = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        login.openServerPage("IntelePACS/Home?Action=newsignup", "createAccountAction");
    }
}
