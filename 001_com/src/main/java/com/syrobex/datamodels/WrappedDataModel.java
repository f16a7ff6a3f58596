package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A data model that passes every call on to the model it wraps; subclasses change how the model
 * compares or add behaviour around it. A property the wrapped model does not have (such as the
 * data source a search result came from) is kept by the wrapper.
 */
public class WrappedDataModel implements DataModel {
    private final DataModel mModel;
    private final Map<ModelProperty, Object> mOwnProperties = new HashMap<ModelProperty, Object>();

    public WrappedDataModel(DataModel model) {
        mModel = model;
    }

    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        if (mModel.getProperties().contains(property)) {
            mModel.setProperty(property, value);
        } else {
            mOwnProperties.put(property, value);
        }
    }

    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        return mOwnProperties.containsKey(property) ? mOwnProperties.get(property) : mModel.getProperty(property);
    }

    public Collection getProperties() {
        Set properties = new LinkedHashSet(mModel.getProperties());
        properties.addAll(mOwnProperties.keySet());
        return properties;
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
