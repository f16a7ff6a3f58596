package com.syrobex.datamodels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes changes in the secondary model on to the composite's listeners.
 */
class SecondaryChangeListener implements PropertyChangeListener {
    final CompositeDataModel model;

    SecondaryChangeListener(CompositeDataModel compositeDataModel) {
        model = compositeDataModel;
    }

    /**
     * Propagate from the secondary model only if the value isn't being shadowed and
     * used in the primary model.
     *
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        ModelProperty property = model.findProperty(evt.getPropertyName());
        // Stays silent while the primary model holds a non-null value, because getProperty on the
        // composite would not show the secondary change.
        if (model.mPrimaryDataModel.getProperty(property) == null) {
            model.firePropertyChange(property, evt.getOldValue());
        }
    }
}
