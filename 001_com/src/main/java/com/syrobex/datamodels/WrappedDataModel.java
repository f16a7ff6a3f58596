package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A data model that passes every call on to the model it wraps; subclasses change how the model
 * compares or add behaviour around it. A property set on the wrapper (a search result's data source)
 * is kept by the wrapper and read before the wrapped model's, which may be read-only.
 */
public class WrappedDataModel implements DataModel {
    private final DataModel mModel;
    private final Map mProperties = new HashMap();

    public WrappedDataModel(DataModel model) {
        mModel = model;
    }

    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        mProperties.put(property, value);
    }

    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        return mProperties.containsKey(property) ? mProperties.get(property) : mModel.getProperty(property);
    }

    public Collection getProperties() {
        return mModel.getProperties();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mModel.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        mModel.addPropertyChangeListener(property, listener);
    }

    public void addWeakPropertyChangeListener(PropertyChangeListener listener) {
        mModel.addWeakPropertyChangeListener(listener);
    }

    public void addWeakPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        mModel.addWeakPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mModel.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        mModel.removePropertyChangeListener(property, listener);
    }

    public void firePropertyChange(ModelProperty property, Object oldValue) {
        mModel.firePropertyChange(property, oldValue);
    }

    public String toString() {
        return mModel.toString();
    }
}
