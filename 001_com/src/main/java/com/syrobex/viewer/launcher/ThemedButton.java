/*
 * Button that installs FocusRingButtonUI whenever its UI is updated, giving it a dotted focus
 * ring.
 */
package com.syrobex.viewer.launcher;

import javax.swing.Action;
import javax.swing.JButton;

final class ThemedButton extends JButton {
    ThemedButton(Action action) {
        super(action);
    }

    @Override
    public void updateUI() {
        setUI(new FocusRingButtonUI());
    }
}
