/*
 * Backs a task's observable data model with a plain map and fires a property change carrying the
 * old value on every write, so listeners on the model hear each set.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;

import java.util.Collection;
import java.util.HashMap;

class InternalObservableDataModel extends ObservableDataModel {
	
	/**
	 * Keyed by ModelProperty; get returns null for a property never set, and setting a property to
	 * null keeps its key in the map.
	 */
	private final HashMap mMap = new HashMap();
	final TaskImpl owner;

	InternalObservableDataModel(TaskImpl owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrobex.datamodels.ObservableDataModel#setProperty(com.syrobex.datamodels.ModelProperty,
	 *      java.lang.Object)
	 */
	public void setProperty(ModelProperty p, Object v)
			throws IllegalArgumentException {
		// Read before the put so listeners receive the prior value; this is null when the property
		// is new.
		Object previous = mMap.get(p);
		mMap.put(p, v);
		firePropertyChange(p, previous);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrobex.datamodels.ObservableDataModel#getProperty(com.syrobex.datamodels.ModelProperty)
	 */
	public Object getProperty(ModelProperty p) throws IllegalArgumentException {
		return mMap.get(p);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrobex.datamodels.DataModel#getProperties()
	 */
	public Collection getProperties() {
		// Returns the map's live key view, so it reflects properties set after the call.
		return mMap.keySet();
	}

}
