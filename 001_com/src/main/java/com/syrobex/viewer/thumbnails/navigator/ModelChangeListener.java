/*
 * Passes navigator model property changes on to the owning panel's refresh, but skips any event
 * whose new value is null, which leaves the current view as it was.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelChangeListener implements PropertyChangeListener {
    final AbstractNavigatorPanel owner;

    ModelChangeListener(AbstractNavigatorPanel navigatorPanel) {
        owner = navigatorPanel;
    }

    @Override
    public void propertyChange(@SuppressWarnings("unused") PropertyChangeEvent e) {
        if (e.getNewValue() != null) {
            owner.refresh();
        }
    }
}
