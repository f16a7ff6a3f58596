/*
 * Implements generic property get and set for data models by reflection. A property named X is
 * read through a public getX method (or isX for Boolean) and written through setX, after checking
 * that the property belongs to getProperties. setProperty reads the old value first, invokes the
 * setter, then fires a change event with that old value. Reflection failures are rethrown as
 * IllegalArgumentException carrying the cause, and toString prints each property through the same
 * getter path.
 */
package com.syrobex.datamodels;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * TODO refactor to manage property collection and implement 
 * the {@link DataModel#getProperties()} method.
 */
public abstract class AbstractDataModel extends ObservableDataModel {
	/**
	 * {@inheritDoc}
	 */
	public void setProperty(ModelProperty property, Object value) {
		validateProperty(property);
		try {
			// The old value is read through the getter, so a writable property also needs a
			// getter; an IllegalArgumentException raised here is caught by the last catch below
			// and rewrapped with the setter message.
			Object oldValue = getProperty(property);
			Method setMethod = findSetMethod("set" + property.getName(), 
					property.getValueClass());
			setMethod.invoke(this, value);
			// Fired only after the setter returns; listeners receive the value read before the
			// call as the old value.
			firePropertyChange(property, oldValue);
		} catch (NoSuchMethodException e) {
			throw createIllegalArgumentException(
					"Cannot find setter for property " + property.getName(), e);
		} catch (IllegalAccessException e) {
			throw createIllegalArgumentException(
					"Cannot access setter for property " + property.getName(), 
					e);
		} catch (InvocationTargetException e) {
			throw createIllegalArgumentException(
					"Cannot invoke setter for property " + property.getName(), 
					e);
		} catch (Exception e) {
			throw createIllegalArgumentException(
					"Unexpected exception invoking setter for property " + 
					property.getName(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public abstract Collection getProperties();
	
	/**
	 * {@inheritDoc}
	 */
	public Object getProperty(ModelProperty property) {
		return getProperty(property, "get");
	}
	
	private Object getProperty(ModelProperty property, String prefix) {
		validateProperty(property);
		try {
			Method getMethod = getClass().getMethod(prefix + property.getName()); 
			return getMethod.invoke(this);
		} catch (SecurityException e) {
			throw createIllegalArgumentException(
					"Security violation invoking the getter for property " + 
					property.getName(), e);
		} catch (NoSuchMethodException e) {
			// Fallback only for the Boolean wrapper class and only from the get prefix, so it
			// recurses at most once: a Boolean property named Done tries getDone, then isDone, and
			// if that is missing too the second call throws.
			if (prefix.equals("get") && 
					property.getValueClass() == Boolean.class) {
				return getProperty(property, "is");
			} else {
				throw createIllegalArgumentException(
						"Cannot find getter for property " + 
						property.getName(), e);
			}
		} catch (IllegalAccessException e) {
			throw createIllegalArgumentException(
					"Cannot access getter for property " + property.getName(),
					e);
		} catch (InvocationTargetException e) {
			throw createIllegalArgumentException(
					"Cannot invoke getter for property " + property.getName(),
					e);
		} catch (Exception e) {
			throw createIllegalArgumentException(
					"Unexpected exception invoking getter for property " + 
					property.getName(), e);
		}
	}
	
	private void validateProperty(ModelProperty property) {
		// Membership depends on the equals of the property objects, and getProperties is called on
		// every get and set.
		if (!getProperties().contains(property)) {
			throw new IllegalArgumentException(
					"Property is not valid: " + property);
		}
	}

	private Method findSetMethod(String methodName, Class valueClass) 
			throws NoSuchMethodException {
		try {
			return getClass().getMethod(methodName, valueClass);
		} catch (SecurityException e) {
			throw e;
		} catch (NoSuchMethodException e) {
			// Each branch retries once with the primitive form, or with Collection for List;
			// primitive classes match none of these tests, so a second miss is rethrown. Example:
			// an Integer property Count first looks for setCount(Integer), then setCount(int).
			if (valueClass == Boolean.class) {
				return findSetMethod(methodName, boolean.class);
			} else if (valueClass == Byte.class) {
				return findSetMethod(methodName, byte.class);			
			} else if (valueClass == Character.class) {
				return findSetMethod(methodName, char.class);			
			} else if (valueClass == Double.class) {
				return findSetMethod(methodName, double.class);			
			} else if (valueClass == Float.class) {
				return findSetMethod(methodName, float.class);			
			} else if (valueClass == Integer.class) {
				return findSetMethod(methodName, int.class);			
			} else if (valueClass == Long.class) {
				return findSetMethod(methodName, long.class);			
			} else if (valueClass == Short.class) {
				return findSetMethod(methodName, short.class);			
			} else if (valueClass == List.class) {
				return findSetMethod(methodName, Collection.class);			
			} else {
				throw e;
			}
		}
	}

	private IllegalArgumentException createIllegalArgumentException(
			String message, Throwable cause) {
		IllegalArgumentException exception = new IllegalArgumentException(message);
		exception.initCause(cause);
		return exception;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("-- ");
		b.append(super.toString());
		// Pads the header with dashes up to the length of the dash string; if super.toString() is
		// longer than that length minus 3, substring throws StringIndexOutOfBoundsException.
		b.append("-------------------------------------------------------------------------------"
				.substring(super.toString().length() + 3));
		b.append("\n");
		
		for (Iterator iter = getProperties().iterator(); iter.hasNext();) {
			ModelProperty property = (ModelProperty) iter.next();
			b.append(property.getName());
			b.append(": [");
			b.append(getProperty(property));
			b.append("]\n");
		}
		
		b.append("-------------------------------------------------------------------------------");
		return b.toString();
	}
}
