/*
 * Arrow button whose preferred size is 20 pixels wide and as tall as the main button currently is,
 * which is 0 until that button is laid out.
 */
package com.syrobex.viewer.im.roster;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;

final class DropdownButton extends JButton {

    final JButton mainButton;

    DropdownButton(Action dropdownAction, JButton startChatBtn) {
        super(dropdownAction);
        this.mainButton = startChatBtn;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(20, mainButton.getHeight());
    }
}
