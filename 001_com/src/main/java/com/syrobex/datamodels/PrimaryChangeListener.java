/*
 * Relays property changes from the primary model of a CompositeDataModel: it looks the property up
 * on the composite by the event's name and refires it there with the event's old value.
 */
package com.syrobex.datamodels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrimaryChangeListener implements PropertyChangeListener {
    final CompositeDataModel model;

    PrimaryChangeListener(CompositeDataModel compositeDataModel) {
        model = compositeDataModel;
    }

    /**
     * Propagate from the primary model.
     * 
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        ModelProperty property = model.findProperty(evt.getPropertyName());
        model.firePropertyChange(property, evt.getOldValue());
    }
}
