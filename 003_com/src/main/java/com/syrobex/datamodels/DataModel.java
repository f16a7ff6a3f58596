package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.util.Collection;

/**
 * A DataModel is used to abstract data values as well
 * as manage event propagation when that data is changed by the user.
 *
 */
public interface DataModel<P extends ModelProperty> {

  /**
   * MapDataModel throws IllegalArgumentException for a property outside getProperties or a value
   * of the wrong class. CompositeDataModel always throws UnsupportedOperationException. A null
   * value clears the property in MapDataModel.
   */
  void setProperty(P property, Object propertyValue) throws IllegalArgumentException;

  /**
   * Returns null for a property that is not set. ObservableDataModel-based models throw
   * IllegalArgumentException for a property outside getProperties.
   */
  Object getProperty(P property) throws IllegalArgumentException;

  /**
   * Get all property descriptors of this set of data
   */
  Collection<P> getProperties();

  /**
   * Add a PropertyChangeListener to the DataModel
   *
   * @param listener the listener to be notified of property changes.
   */
  void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * Add a PropertyChangeListener to the DataModel
   *
   * @param property which property to listen to for changes
   * @param listener the listener to be notified of property changes.
   */
  void addPropertyChangeListener(P property, PropertyChangeListener listener);

  /**
   * add a weak PropertyChangeListener to this data model.  A weak event listener will only receive
   * events while something else still holds a reference to it.
   * @param listener the listener to be notified when something in the DataModel changes.
   */
  void addWeakPropertyChangeListener(final PropertyChangeListener listener);

  /**
   * add a weak PropertyChangeListener for a particular property to this data model.
   * A weak event listener will only receive events while something else still holds
   * a reference to it.
   *
   * @param property which property to listen for changes on.
   * @param listener the listener to be notified when something in the DataModel changes.
   */
  void addWeakPropertyChangeListener(P property, PropertyChangeListener listener);

  /**
   * Remove a PropertyChangeListener from the DataModel
   *
   * @param listener the listener to be removed.
   */
  void removePropertyChangeListener(PropertyChangeListener listener);

  /**
   * Remove a PropertyChangeListener for a particular property from the DataModel
   *
   * @param property which property to stop listening for changes on
   * @param listener the listener to be removed.
   */
  void removePropertyChangeListener(P property, PropertyChangeListener listener);

  /**
   * fire a property change event
   *
   * @param property the property that has changed.
   * @param oldValue the old value of the property
   */
  void firePropertyChange(P property, Object oldValue);
}
