/*
 * Registered in a PropertyChangeSupport in place of the real listener. It holds that listener only
 * through a WeakReference and forwards events to it while it lives. Once it has been collected,
 * the wrapper removes itself from the support using the same property name it was added with.
 */
package com.syrobex.datamodels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

/**
 * Holds a listener weakly for {@link AdvancedPropertyChangeSupport}. Once the listener has been
 * collected, the first event removes this wrapper from the support it was registered with.
 */
public class WeakPropertyChangeListener implements PropertyChangeListener {
	private final String mPropertyName;
	private final WeakReference mListenerReference;
	private final PropertyChangeSupport mSupport;

	/**
	 * A null name stands for a registration covering every property.
	 */
	public WeakPropertyChangeListener(PropertyChangeListener listener, PropertyChangeSupport support) {
		this(null, listener, support);
	}

	public WeakPropertyChangeListener(String propertyName, PropertyChangeListener listener,
			PropertyChangeSupport support) {
		mPropertyName = propertyName;
		mListenerReference = new WeakReference(listener);
		mSupport = support;
	}

	/**
	 * Cleanup is lazy: a collected listener's wrapper stays registered until the next event
	 * reaches it.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		PropertyChangeListener listener = (PropertyChangeListener) mListenerReference.get();
		if (listener != null) {
			listener.propertyChange(evt);
		} else if (mPropertyName == null) {
			mSupport.removePropertyChangeListener(this);
		} else {
			mSupport.removePropertyChangeListener(mPropertyName, this);
		}
	}

	public WeakReference getListenerReference() {
		return mListenerReference;
	}

	public String getPropertyName() {
		return mPropertyName;
	}
}
