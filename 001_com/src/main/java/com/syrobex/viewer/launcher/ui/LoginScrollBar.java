/*
 * Scroll bar that always installs LoginScrollBarUI instead of the look and feel's delegate.
 */
package com.syrobex.viewer.launcher.ui;

import javax.swing.JScrollBar;

@SuppressWarnings("serial")
public class LoginScrollBar
extends JScrollBar
{
    @Override
    public void updateUI()
    {
        setUI(new LoginScrollBarUI());
    }
}
