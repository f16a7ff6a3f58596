/*
 * Copies the model's relevant-only flag onto the two filter actions: TRUE marks the relevant
 * action selected, and any other value marks the all action selected.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class SelectionStateListener implements PropertyChangeListener {
    final AbstractNavigatorPanel owner;

    SelectionStateListener(AbstractNavigatorPanel navigatorPanel) {
        owner = navigatorPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only one action is written, and only with TRUE; the other action's selected value is not
        // changed here.
        if (event.getNewValue().equals(Boolean.TRUE)) {
            owner.relevantAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
        } else {
            owner.allAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
        }
    }
}
