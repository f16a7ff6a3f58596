/*
 * Stores a model's property values in a HashMap keyed by property. Every set and get checks that
 * the property is among getProperties(), and every set also checks that the value fits the
 * property's value class, then fires a change event. Equality and hashing walk getProperties() and
 * compare values, so two models of the same class with the same values are equal.
 */
package com.syrobex.datamodels;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Abstract class for creating DataModels that store everything in a map
 */
public abstract class MapDataModel<P extends ModelProperty> extends ObservableDataModel<P> {
  private Map<P, Object> mValues = new HashMap<P, Object>();

  /**
   * @throws IllegalArgumentException if property is not one of the properties in this model
   */
  public void setProperty(P property, Object value) throws IllegalArgumentException {
    validateProperty(this, property);
    validateType(property, value);
    final Object oldValue = getProperty(property);
    // A null value removes the entry, so a cleared property reads back as null, just as one that
    // was never set.
    if (value == null) {
      mValues.remove(property);
    } else {
      mValues.put(property, value);
    }
    // Fired after the map is updated, because firePropertyChange reads the new value back through
    // getProperty.
    firePropertyChange(property, oldValue);
  }

  /**
   * @throws IllegalArgumentException if property is not one of the properties in this model
   */
  public Object getProperty(P property) throws IllegalArgumentException {
    validateProperty(this, property);
    return mValues.get(property);
  }

  private void validateType(P property, Object value) {
    if (value == null)
      return;
    final Class valueClass = property.getValueClass();
    final Class actualClass = value.getClass();
    // isAssignableFrom admits subclasses: a property whose value class is Number accepts an
    // Integer, while a String throws.
    if (!valueClass.isAssignableFrom(actualClass)) {
      throw new IllegalArgumentException("Property type: " + valueClass + " is not compatible with type: " +
          actualClass);
    }
  }

  public int hashCode() {
    HashCodeBuilder hashCode = new HashCodeBuilder();

    for (P property : getProperties()) {
      hashCode.append(property);
      hashCode.append(getProperty(property));
    }

    return hashCode.toHashCode();
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (getClass() != other.getClass()) {
      return false;
    }

    final DataModel otherModel = (DataModel) other;
    final EqualsBuilder equals = new EqualsBuilder();
    for (P property : getProperties()) {
      equals.append(getProperty(property), otherModel.getProperty(property));
      if (!equals.isEquals()) {
        return false;
      }
    }

    return true;
  }

  public String dumpDataModel() {
    return mValues.toString();
  }
}
