/*
 * A borderless toggle button with no content-area fill. Both settings are reapplied on each UI
 * update so a look-and-feel change cannot restore them.
 */
package com.syrobex.viewer.thumbnails;

import javax.swing.JToggleButton;

class HeaderToggleButton extends JToggleButton {
    final CollapsibleHeaderPanel owner;

    HeaderToggleButton(CollapsibleHeaderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setContentAreaFilled(false);
        setBorder(null);
    }
}
