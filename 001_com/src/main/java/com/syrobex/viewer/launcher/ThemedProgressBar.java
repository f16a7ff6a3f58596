/*
 * Progress bar that installs LoginProgressBarUI whenever its UI is updated.
 */
package com.syrobex.viewer.launcher;

import com.syrobex.viewer.launcher.ui.LoginProgressBarUI;

import javax.swing.JProgressBar;

final class ThemedProgressBar extends JProgressBar {
    @Override
    public void updateUI() {
        setUI(new LoginProgressBarUI());
    }
}
