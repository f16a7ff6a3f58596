/*
 * Toggle that switches the LoginFrame's create-account and profile actions directly, which enables
 * or disables the buttons built on them.
 */
package com.syrobex.viewer.launcher;

class ViewerLoginActionToggle implements LoginActionToggle {
    final LoginFrame login;

    ViewerLoginActionToggle(LoginFrame loginFrame) {
        login = loginFrame;
    }

    @Override
    public void setCreateAccountEnabled(boolean value) {
        login.createAccountAction.setEnabled(value);
    }

    @Override
    public void setProfileEnabled(boolean value) {
        login.myProfileAction.setEnabled(value);
    }
}
