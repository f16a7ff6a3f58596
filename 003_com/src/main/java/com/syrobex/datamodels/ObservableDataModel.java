/*
 * Supplies the listener handling and property checks shared by data models. Listeners are
 * registered on an AdvancedPropertyChangeSupport under each property's name, and events carry the
 * old value given by the caller and the current value read from getProperty. Subclasses supply
 * getProperties and the get and set methods, and findProperty turns an event's property name back
 * into the property object.
 */
package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract implementation of a data model.
 * To actually create a data model which holds values,
 * use {@link MapDataModel} instead.
 * This class defines add/remove listeners and validation.
 */
public abstract class ObservableDataModel<P extends ModelProperty> implements DataModel<P> {


  protected static <P extends ModelProperty> void validateProperty(DataModel<P> model, P property) throws IllegalArgumentException {
    // Membership uses the collection's contains, hence equals; ModelProperty defines no equals of
    // its own, so for it the very same instance must be passed.
    if (!model.getProperties().contains(property)) {
      throw new IllegalArgumentException("Property '" + property + "' is not a property of " + model.getClass());
    }
  }

  public ObservableDataModel() {
    mPropertyChangeSupport = new AdvancedPropertyChangeSupport(this);
  }


  public void firePropertyChange(final P property, final Object oldValue) {
    // The new value is read at this point, so a caller must store the value before firing.
    mPropertyChangeSupport.firePropertyChange(property.getName(), oldValue, getProperty(property));
  }

  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    mPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(final P property, final PropertyChangeListener listener) {
    validateProperty(this, property);
    mPropertyChangeSupport.addPropertyChangeListener(property.getName(), listener);
  }

  public void addWeakPropertyChangeListener(final PropertyChangeListener listener) {
    mPropertyChangeSupport.addWeakPropertyChangeListener(listener);
  }

  public void addWeakPropertyChangeListener(final P property, final PropertyChangeListener listener) {
    validateProperty(this, property);
    mPropertyChangeSupport.addWeakPropertyChangeListener(property.getName(), listener);
  }

  public void removePropertyChangeListener(final P property, final PropertyChangeListener listener) {
    validateProperty(this, property);
    mPropertyChangeSupport.removePropertyChangeListener(property.getName(), listener);
  }

  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    mPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  protected P findProperty(String propertyName) {
    // The name map is filled from getProperties the first time it is found empty and is reused
    // afterwards; an unknown name throws IllegalArgumentException.
    if( mPropertyMap.isEmpty() ) {
      mPropertyMap.putAll(createPropertyMap(getProperties()));
    }

    ModelProperty property = mPropertyMap.get(propertyName);
    if (property == null) {
      throw new IllegalArgumentException("Invalid property '" + propertyName + "'");
    }

    return (P)property;
  }

  private Map createPropertyMap(Collection properties) {
    Map map = new HashMap();
    for( Iterator iterator = properties.iterator(); iterator.hasNext(); ) {
      ModelProperty modelProperty = ( ModelProperty ) iterator.next();
      // When two properties share a name, the later one in iteration order overwrites the earlier.
      map.put( modelProperty.getName(), modelProperty );
    }
    return map;
  }

  private final AdvancedPropertyChangeSupport mPropertyChangeSupport;

  protected final Map<String, P> mPropertyMap = new HashMap<String, P>();
}
