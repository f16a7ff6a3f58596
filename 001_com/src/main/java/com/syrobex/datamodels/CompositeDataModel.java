package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Composite implementation of the DataModel interface.  This implementation allows 
 * two data model instances to form a thin façade through which operations orchestrate 
 * operations on the underlying instances.
 *  
 * This is intended as a convenience implementation - not all clients that want to
 * use this approach need to use this specific class.
 */
@SuppressWarnings("unchecked")
public class CompositeDataModel extends ObservableDataModel {
    /**
     * Package-private so SecondaryChangeListener can check whether the primary model shadows a
     * value.
     */
    final DataModel mPrimaryDataModel;
    private final DataModel mSecondaryDataModel;
    private List mObservedProperties;

    public CompositeDataModel(DataModel primaryDataModel, DataModel secondaryDataModel) {
        super();
        mPrimaryDataModel = primaryDataModel;
        mSecondaryDataModel = secondaryDataModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProperty(ModelProperty property, Object value)
            throws IllegalArgumentException {
        // Always throws; values can change only through the two underlying models.
        throw new UnsupportedOperationException("Composite model is read-only: " + toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(ModelProperty property)
            throws IllegalArgumentException {
        Object result;
        try {
            result = mPrimaryDataModel.getProperty(property);
        } catch (IllegalArgumentException e) {
            // The primary model does not know the property; the secondary model may.
            result = null;
        }
        // A null from the primary model means unset, so the value falls through to the secondary
        // model; a null that was actually stored cannot shadow it.
        if (result != null) {
            return result;
        }
        return mSecondaryDataModel.getProperty(property);
    }

    /**
     * {@inheritDoc}
     */
    public Collection getProperties() {
        // Union of both property sets; duplicates collapse according to ModelProperty equality.
        Set properties = new HashSet(mPrimaryDataModel.getProperties());
        properties.addAll(mSecondaryDataModel.getProperties());
        return properties;
    }

    /**
     * {@inheritDoc}
     */
    public void addPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        super.addPropertyChangeListener(property, listener);
        // Forwarding listeners on the underlying models are added lazily, the first time a
        // property gets a listener.
        listenToDataModels(property, listener);
    }

    /**
     * {@inheritDoc}
     */
    public void addWeakPropertyChangeListener(ModelProperty property,
            PropertyChangeListener listener) {
        super.addWeakPropertyChangeListener(property, listener);
        listenToDataModels(property, listener);
    }

    /**
     * Make sure to eventually register with both data models
     * and don't add duplicate listeners on the same models.
     *
     * TODO optimize to remove listeners from data models when this composite has no listeners.
     */
    private void listenToDataModels(ModelProperty property, PropertyChangeListener listener) {
        if (mObservedProperties == null) {
            mObservedProperties = new ArrayList();
        }
        // Prevents duplicate forwarders, which would fire events twice. The forwarders are never
        // removed.
        if (mObservedProperties.contains(property)) {
            // have already register with both models for this property
            return;
        }
        mObservedProperties.add(property);
        // The underlying models hold strong references to this composite through these forwarders.
        mPrimaryDataModel.addPropertyChangeListener(property, new PrimaryChangeListener(this));
        mSecondaryDataModel.addPropertyChangeListener(property, new SecondaryChangeListener(this));
    }
}
