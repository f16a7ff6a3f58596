/*
 * Swing Action that stores an icon as its SMALL_ICON and forwards every actionPerformed to a
 * wrapped listener. Buttons built from it take their icon from the action.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

final class ListenerAction extends AbstractAction {

    private final Icon icon;

    private final ActionListener listener;

    ListenerAction(Icon icon, ActionListener listener) {
        this.icon = icon;
        this.listener = listener;
        putValue(Action.SMALL_ICON, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        listener.actionPerformed(e);
    }
}
