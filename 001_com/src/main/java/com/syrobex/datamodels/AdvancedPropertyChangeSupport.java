package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.EventListener;

/**
 * An extension of {@link PropertyChangeSupport} that provides additional 
 * functionality:
 * <ul>
 * <li>Support for weak change listener registrations.</li>
 * </ul>
 * All of the basic functionality of the superclass is preserved.
 *
 */
public class AdvancedPropertyChangeSupport extends PropertyChangeSupport {
	/**
	 * @param sourceBean the bean to be given as the source for any events.
	 */
	public AdvancedPropertyChangeSupport(Object sourceBean) {
		super(sourceBean);
	}

	/**
	 * Register a weak listener to receive property change events from all
	 * properties. The actual listener that is added to the superclass is 
	 * {@link WeakPropertyChangeListener} to ensure that the registration can't
	 * cause a memory leak. 
	 * @param listener the listener to be added.
	 */
	public void addWeakPropertyChangeListener(PropertyChangeListener listener) {
		// Dead weak entries are cleared on each add and remove, never on fire.
		purgeListeners();
		super.addPropertyChangeListener(
				new WeakPropertyChangeListener(listener, this));
	}

	/**
	 * Register a weak listener to receive property change events from a 
	 * particular property. The actual listener that is added to the superclass is 
	 * {@link WeakPropertyChangeListener} to ensure that the registration can't
	 * cause a memory leak. 
	 * @param propertyName the name of the property to listen on.
	 * @param listener the listener to be added.
	 */
	public void addWeakPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		purgeListeners();
		super.addPropertyChangeListener(propertyName,
				new WeakPropertyChangeListener(propertyName, listener, this));
	}

	/**
	 * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		purgeListeners();
		super.removePropertyChangeListener(listener);
	}

	/**
	 * This helper method is called by the add and remove methods before they
	 * execute. It removes weak listeners whose referenced listener has been
	 * garbage collected, so that the listeners list doesn't get cluttered
	 * with obsolete weak listeners.
	 */
	private void purgeListeners() {
		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		for (int i = 0; i < listeners.length; i++) {
			EventListener listener = listeners[i];
			// Named registrations come back wrapped in a proxy and have to be unwrapped before the
			// type check.
			if (listener instanceof PropertyChangeListenerProxy) {
				// if this is a Proxy, then ask for the listener it contains
				// to make the code below generic
				listener = ((PropertyChangeListenerProxy) listener).getListener();
			}
			if (listener instanceof WeakPropertyChangeListener) {
				WeakPropertyChangeListener weakListener = 
					(WeakPropertyChangeListener) listener;
				if (weakListener.getListenerReference().get() == null) {
					// A wrapper with no property name was registered for all properties, so it is
					// removed through the matching overload.
					if (weakListener.getPropertyName() == null) {
						super.removePropertyChangeListener(weakListener);
					} else {
						super.removePropertyChangeListener(weakListener.
								getPropertyName(), weakListener);
					}
				}
			}
		}
	}
}
