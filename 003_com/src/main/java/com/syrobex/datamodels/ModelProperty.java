package com.syrobex.datamodels;

import java.util.Comparator;

import org.apache.commons.collections.Transformer;

/**
 * A ModelProperty holds a class type and a name, representing the property on a DataModel
 */
public class ModelProperty {
  /**
   * Construct a ModelProperty with the given value class and name. The description is set to the same value as the name
   * @param valueClass     the type of value that this holds
   * @param name           the unique id for this property (used to refer to property in code)
   */
  public ModelProperty(final Class valueClass, final String name) {
    // The description defaults to the name, so toString shows the name.
    this(valueClass, name, name);
  }

  /**
   * Construct a ModelProperty with the given value class, name, and description
   * @param valueClass     the type of value that this holds
   * @param name           the unique id for this property (used to refer to property in code)
   * @param description    the user readable title of a property (used to refer to property in user interface)
   */
  public ModelProperty(final Class valueClass, final String name, final String description) {
    mValueClass = valueClass;
    mName = name;
    mDescription = description;
  }

  public Class getValueClass() {
    return mValueClass;
  }

  public String getName() {
    return mName;
  }

  public String getDescription() {
    return mDescription;
  }

   /**
   * This will act as a Transformer of models, producing the value of this property from models given to it.
   *
   * @return produces an instance of a transform which takes a model and returns
   *         the requested property.
   */
  public Transformer asTransformer() {
    // A new transformer on each call. It applies getProperty(this) to each model it is given.
    return new DataModelBuilder.GetPropertyTransformer(this);
  }

  /**
   * @return the user readable title of a property, if defined. Otherwise returns the name of the property.
   */
  public String toString() {
    // The name is used only when a null description was passed explicitly.
    return mDescription != null ? mDescription : mName;
  }

  /**
   * create a comparator for two ModelProperty objects based on alphabetical ordering of the 
   * user readable description.
   * @return a comparator that orders by description, with null properties last
   */
  public static Comparator<ModelProperty> createDescriptionComparator() {
    return new DescriptionComparator();
  }


  private static class DescriptionComparator implements Comparator<ModelProperty> {
    public int compare(ModelProperty modelProperty1, ModelProperty modelProperty2) {
      if (modelProperty1 == null) {
        // Null properties sort after all others. Two nulls are equal.
        return modelProperty2 == null ? 0 : 1;
      }
      if (modelProperty2 == null) {
        return -1;
      }
      // Ordering is by description, not by name.
      return modelProperty1.getDescription().compareTo(modelProperty2.getDescription());
    }
  }

  private final Class mValueClass;
  private final String mName;
  private final String mDescription;
}
