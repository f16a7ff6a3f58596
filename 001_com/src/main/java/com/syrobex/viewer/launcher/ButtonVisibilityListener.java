/*
 * Ties a button's visibility to an "enabled" property change: a new value of true shows the
 * button, false hides it, and other properties are ignored.
 */
package com.syrobex.viewer.launcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

final class ButtonVisibilityListener implements PropertyChangeListener {

    final JButton button;

    ButtonVisibilityListener(JButton button) {
        this.button = button;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if("enabled".equals(e.getPropertyName())) {
            button.setVisible(((Boolean)e.getNewValue()).booleanValue());
        }
    }
}
