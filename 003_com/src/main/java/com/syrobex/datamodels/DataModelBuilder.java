package com.syrobex.datamodels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * This class contains convenience methods for constructing
 * and comparing data models.
 */
public class DataModelBuilder {

  /**
   * Test for equality of the set of properties in two DataModels.
   *
   * @param lhs        one of the DataModels to compare
   * @param rhs        the other DataModel to compare
   * @param properties the properties of these DataModels that should be compared.
   * @return true only if these are equal
   */
  public static boolean equals(final DataModel lhs, final DataModel rhs, final Collection properties) {
    // Two nulls count as equal. An empty collection gives true.
    for (Iterator iterator = properties.iterator(); iterator.hasNext(); ) {
      final ModelProperty property = (ModelProperty) iterator.next();

      final Object lhsValue = lhs.getProperty(property);
      final Object rhsValue = rhs.getProperty(property);

      if (lhsValue == null) {
        if (rhsValue != null) {
          return false;
        }
      } else {
        if (!lhsValue.equals(rhsValue)) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Copy values from the source into the destination
   *
   * @param destination the DataModel getting set with values
   * @param source      the DataModel getting read for values.
   * @param properties  the properties to be copied over.
   */
  public static void copyValues(final DataModel destination, final DataModel source, final Collection properties) {
    for (Iterator iterator = properties.iterator(); iterator.hasNext(); ) {
      final ModelProperty property = (ModelProperty) iterator.next();
      // Nulls are copied too, so a value not set in the source clears it in the destination. Every
      // set fires a change on the destination.
      destination.setProperty(property, source.getProperty(property));
    }
  }

  /**
   * Copy all values from the source into the destination
   *
   * @param destination the DataModel getting set with values
   * @param source      the DataModel getting read for values.
   */
  public static void copyValues(DataModel destination, DataModel source) {
    // Uses the source's property set. The destination must accept every one of those properties or
    // the copy stops part way through.
    copyValues(destination, source, source.getProperties());
  }

  /**
   * Convert a value to the correct class for a property.
   * If the property value class matches the passed in type already,
   * it will be returned directly
   *
   * @param property the property for which the value of valueObject is the value
   * @param valueObject the value to be set on the property
   * @return an object of the correct type to be passed to the DataModel setProperty method
   */
  public static Object convertValue(ModelProperty property, Object valueObject) {
    // A null is passed through without conversion.
    if (valueObject == null) {
      return null;
    }
    // Get the desired class
    Class klass = property.getValueClass();
    // Try simple cast first
    if (!klass.isAssignableFrom(valueObject.getClass())) {
      if (klass == String.class) {
        return valueObject.toString();
      } else if (klass == Integer.class) {
        return convertToInteger(valueObject);
      }
    }
    return valueObject;
  }

  private static Object convertToInteger(Object theObject) {
    try {
      // For example "42" becomes 42, and a Long 7 becomes 7 through toString. " 42" and "4.2"
      // fail, and the original object is returned instead.
      return new Integer(Integer.parseInt(theObject.toString()));
    } catch (NumberFormatException ex) {
      // Can't convert to integer.
    }
    // Return the original object.
    return theObject;
  }


  /**
   * Compute a hash code for a given DataModel based on specific keys
   *
   * @param dataModel the DataMode to be hashed
   * @param keys      the keys to formulate the hash
   * @return the hash value
   */
  public static int hashCode(DataModel dataModel, Collection keys) {
    List values = new ArrayList(keys.size());

    for (Iterator keyIt = keys.iterator(); keyIt.hasNext(); ) {
      final Object key = keyIt.next();
      values.add(dataModel.getProperty((ModelProperty) key));
    }

    // List hashing depends on order, so the same keys in another order can give a different hash.
    // Null values are allowed.
    return values.hashCode();
  }

  /**
   * Convert a set of modelPropertys to property values.
   * <b>Warning:</b> This method is not inherently thread-safe as it makes calls to access
   * data stored in the DataModel object.
   *
   * @param dataModel  the dataMOdel to grab property values from
   * @param properties the list of properties to grab values for
   */
  public static Map convertToMap(final DataModel dataModel, final Collection properties) {
    // Keyed by name, so two properties with the same name collapse and the later one wins.
    final Map map = new HashMap(properties.size());

    for (Iterator iterator = properties.iterator(); iterator.hasNext(); ) {
      final ModelProperty property = (ModelProperty) iterator.next();
      map.put(property.getName(), dataModel.getProperty(property));
    }

    return map;
  }

  /**
   * set values of a model from a map of properties.
   * <b>Note:</b> The keys of the the Map must be generated from the getName() method from the ModelPorperty
   * @param dataModel the dataModel to set property values on
   * @param properties the properties to be set
   * @param values the map of properties, the keys to the map, must match those provided by ModelProperty.getName()
   */
  public static void setProperties(final DataModel dataModel, final Collection properties, final Map values) {
    for (Iterator iterator = properties.iterator(); iterator.hasNext(); ) {
      final ModelProperty property = (ModelProperty) iterator.next();

      // A name missing from the map yields null, which clears the property instead of leaving it
      // unchanged.
      Object propertyValue = values.get(property.getName());
      dataModel.setProperty(property, propertyValue);
    }
  }

  /**
   * Transformer for a model property
   */
  public static class GetPropertyTransformer implements Transformer {
    public GetPropertyTransformer(ModelProperty property) {
      mProperty = property;
    }

    public Object transform(final Object object) {
      // The object must be a DataModel, otherwise ClassCastException is thrown.
      return ((DataModel) object).getProperty(mProperty);
    }

    private final ModelProperty mProperty;
  }
}
