package com.syrobex.datamodels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * CompositeDataModel consists of two other DataModels.  There are listeners for the contained models and changes
 * are propagated upwards, get() operations will fetch first from the primary model and if there is no 
 * setting there, from the secondary model.
 */
public class CompositeDataModel extends ObservableDataModel {
  public CompositeDataModel(DataModel primaryDataModel, DataModel secondaryDataModel) {
    mPrimaryDataModel = primaryDataModel;
    mSecondaryDataModel = secondaryDataModel;
  }

  public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
    // Values can only change through the two inner models.
    throw new UnsupportedOperationException("Composite model is read-only: " + toString());
  }

  /**
   * Returns the object defined in the primary DataModel if it isn't null, otherwise the property is returned from
   * the secondary DataModel.
   */
  public Object getProperty(ModelProperty property) throws IllegalArgumentException {
    // A null in the primary counts as "not set", so the secondary value shows through.
    Object value;
    try {
      value = mPrimaryDataModel.getProperty(property);
    } catch (IllegalArgumentException e) {
      // The primary model does not know the property; the secondary model may.
      value = null;
    }
    if (value != null) {
      return value;
    }
    else {
      return mSecondaryDataModel.getProperty(property);
    }
  }

  public Collection getProperties() {
    // The union of both models. ModelProperty does not override equals, so a property appears once
    // only if both models hold the same instance.
    Set properties = new HashSet(mPrimaryDataModel.getProperties());
    properties.addAll(mSecondaryDataModel.getProperties());
    return properties;
  }

  public void addPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
    // The outside listener is registered here first, then the inner models are hooked up.
    super.addPropertyChangeListener(property, listener);

    listenToDataModels(property, listener);
  }

  public void addWeakPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
    super.addWeakPropertyChangeListener(property, listener);

    listenToDataModels(property, listener);
  }

  /* Make this composite model listen to the two internal models */
  private void listenToDataModels(ModelProperty property, PropertyChangeListener listener) {

    if (mObservedProperties == null) {
      mObservedProperties = new ArrayList();
    }
    // Inner listeners are added once per property, however many outside listeners there are.
    // Events then fan out through this model's own listener support. Weak registration still adds
    // strong listeners to the inner models.
    if (mObservedProperties.contains(property)) {
      return;
    }

    mObservedProperties.add(property);
    mPrimaryDataModel.addPropertyChangeListener(property, new PrimaryChangeListener());
    mSecondaryDataModel.addPropertyChangeListener(property, new SecondaryChangeListener());
  }

  private List mObservedProperties;
  final DataModel mPrimaryDataModel;
  private final DataModel mSecondaryDataModel;

  /**
   * Listen to changes to the primary DataModel.
   * All changes are propagated to the listeners of this.
   */
  private class PrimaryChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent event) {
      // The name must belong to this model's getProperties. Otherwise IllegalArgumentException is
      // thrown.
      ModelProperty property = findProperty(event.getPropertyName());

      // The old value comes from the inner event. The new value is read again from this model, so
      // listeners see the effective value.
      firePropertyChange(property, event.getOldValue());
    }
  }

  /**
   * Listen to changes to the secondary DataModel.
   * Will only fire changes to the listeners of this, if there is no setting in the primary DataModel for this property.
   * This is because the primary turns into the effective setting.
   */
  private class SecondaryChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent event) {
      ModelProperty property = findProperty(event.getPropertyName());

      // While the primary holds a value, secondary changes are not visible and are not reported.
      if (mPrimaryDataModel.getProperty(property) == null) {
        firePropertyChange(property, event.getOldValue());
      }
    }
  }
}
