/*
 * A JPanel that, each time its look and feel is updated, takes its background and foreground from
 * the login theme keys.
 */
package com.syrobex.viewer.launcher.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.LookAndFeel;

@SuppressWarnings("serial")
public class LoginPanel
extends JPanel
{
    public LoginPanel(LayoutManager a_layout)
    {
        super(a_layout);
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        LookAndFeel.installColors(this, "Login.Panel.background", "Login.Panel.foreground");
    }
}
