/*
 * Immutable pair of an event-recording domain and a value of any type, built by
 * EmitterArgumentFactoryImpl.
 */
package com.syrobex.core.eventrecording.lib;

public class DomainValueImpl<T> implements DomainValue<T> {

	private final T mValue;
	private final EventRecordingDomain mDomain;

	DomainValueImpl(EventRecordingDomain domain, T value) {
		mValue = value;
		mDomain = domain;
	}

	@Override
	public EventRecordingDomain getDomain() {
		return mDomain;
	}

	@Override
	public T getValue() {
		return mValue;
	}

}
