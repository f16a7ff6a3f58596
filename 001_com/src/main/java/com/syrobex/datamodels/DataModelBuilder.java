/*
 * Static helpers that treat data models as sets of named properties: they compare, hash, copy,
 * turn a model into a name-keyed map and fill one from such a map, mostly over a property
 * collection passed in. convertValue coerces a raw value toward a property's value class, and
 * GetPropertyTransformer adapts getProperty to the commons-collections Transformer interface.
 */
package com.syrobex.datamodels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

@SuppressWarnings("unchecked")
public class DataModelBuilder {

	/**
	 * Compare two data model instances by comparing the values on all properties of 
	 * interest.
	 */
	public static boolean equals(
			DataModel model1, DataModel model2, Collection properties) {
		for (Iterator iter = properties.iterator(); iter.hasNext();) {
			ModelProperty property = (ModelProperty) iter.next();
			Object value1 = model1.getProperty(property);
			Object value2 = model2.getProperty(property);
			// Null-safe comparison: two nulls count as equal, and an empty property collection
			// makes any two models equal.
			if (!(value1 == null ? value2 == null : value1.equals(value2))) {
				return false;
			}	
		}
		return true;
	}
	
	public static void copyValues(
			DataModel targetModel, DataModel sourceModel, Collection properties) {
		for (Iterator iter = properties.iterator(); iter.hasNext();) {
			ModelProperty property = (ModelProperty) iter.next();
			Object value = sourceModel.getProperty(property);
			// A property the target does not manage makes setProperty throw
			// IllegalArgumentException partway, leaving the earlier values already copied.
			targetModel.setProperty(property, value);
		}
	}
	
	public static void copyValues(DataModel targetModel, DataModel sourceModel) {
		copyValues(targetModel, sourceModel, sourceModel.getProperties());
	}

	public static Object convertValue(ModelProperty property, Object value) { 
		if (value == null) {
			return null;
		}
		
		Class expectedValueClass = property.getValueClass();
		if (expectedValueClass.isAssignableFrom(value.getClass())) {
			// the values are already assignable so no conversion necessary
			return value;
		} 
		
		// Only String and Integer targets are converted; any other mismatch is returned unchanged,
		// so the result need not match the value class.
		if (expectedValueClass == String.class) {
			return value.toString();
		} else if (expectedValueClass == Integer.class) {
			return convertToInteger(value);
		} else {
			return value;
		}
	}
	
	private static Object convertToInteger(Object value) {
		try {
			return new Integer(Integer.parseInt(value.toString()));
		} catch (NumberFormatException e) {
			// Unparseable text comes back as the original object: "42" for an Integer property
			// gives 42, while "4.2" or "x" is returned as is.
			return value;
		}
	}

	/**
	 * Use all properties of interest to calculate the hash code.
	 */
	public static int hashCode(DataModel model, Collection properties) {
		List list = new ArrayList(properties.size());
		for (Iterator iter = properties.iterator(); iter.hasNext();) {
			ModelProperty property = (ModelProperty) iter.next();
			list.add(model.getProperty(property));
		}
		// Uses List.hashCode over the values in iteration order, so with the same collection,
		// models that equals above finds equal get equal hashes.
		return ((List) list).hashCode();
	}

	public static Map convertToMap(DataModel dataModel, Collection properties) {
		Map result = new HashMap(properties.size());
		for (Iterator iter = properties.iterator(); iter.hasNext();) {
			ModelProperty property = (ModelProperty) iter.next();
			result.put(property.getName(), dataModel.getProperty(property)); 
		}
		return result;
	}
	
	public static void setProperties(
			DataModel dataModel, Collection properties, Map propertyValuesMap) {
		for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
			ModelProperty property = (ModelProperty) iterator.next();
			// Map.get returns null for names missing from the map, so those properties are set to
			// null rather than skipped.
			dataModel.setProperty(property, propertyValuesMap.get(property.getName()));
		} 
	}

	public static class GetPropertyTransformer implements Transformer {
		private final ModelProperty mProperty;

		public GetPropertyTransformer(ModelProperty property) {
			super();
			mProperty = property;
		}

		public Object transform(Object o) {
			return ((DataModel) o).getProperty(mProperty);
		}
	}
}
