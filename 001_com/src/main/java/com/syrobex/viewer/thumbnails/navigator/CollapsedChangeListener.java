/*
 * Forwards each change of the model's collapsed flag to the header, which turns its click-to-open
 * popup and rollover effect on or off.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CollapsedChangeListener implements PropertyChangeListener {
    final StudiesListHeader owner;

    CollapsedChangeListener(StudiesListHeader owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent collapsed) {
        owner.updateRollOver((Boolean) collapsed.getNewValue());
    }
}
