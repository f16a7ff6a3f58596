/*
 * Lets the login form switch the create-account and profile actions on or off.
 */
package com.syrobex.viewer.launcher;

public interface LoginActionToggle {
    void setCreateAccountEnabled(boolean enabled);

    void setProfileEnabled(boolean enabled);
}
