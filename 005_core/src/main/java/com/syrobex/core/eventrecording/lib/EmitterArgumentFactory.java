/*
 * Declares factory methods that wrap a value as an event argument, named either by a free-form
 * name as a NamedValue or by an EventRecordingDomain as a DomainValue.
 */
package com.syrobex.core.eventrecording.lib;

/**
 * Builds the arguments attached to recorded events.
 */
public interface EmitterArgumentFactory {

	<T> DomainValue<T> newArgument(EventRecordingDomain domain, T value);

	<T> NamedValue<T> newArgument(String name, T value);

	/**
	 * Because an exact primitive match is chosen before boxing, an int argument picks this
	 * overload rather than the generic one, giving NamedValue<Integer>.
	 */
	NamedValue<Integer> newArgument(String name, int value);

	NamedValue<Long> newArgument(String name, long value);

	NamedValue<Boolean> newArgument(String name, boolean value);

	NamedValue<Float> newArgument(String name, float value);

	NamedValue<Double> newArgument(String name, double value);

	DomainValue<Integer> newArgument(EventRecordingDomain domain, int value);

	DomainValue<Long> newArgument(EventRecordingDomain domain, long value);

	DomainValue<Boolean> newArgument(EventRecordingDomain domain, boolean value);

	DomainValue<Float> newArgument(EventRecordingDomain domain, float value);

	DomainValue<Double> newArgument(EventRecordingDomain domain, double value);

	<T extends Enum<T>> NamedValue<UnitValue<T>> newArgument(String name, long value, T unit);

	<T extends Enum<T>> DomainValue<UnitValue<T>> newArgument(EventRecordingDomain domain, long value, T unit);
}
