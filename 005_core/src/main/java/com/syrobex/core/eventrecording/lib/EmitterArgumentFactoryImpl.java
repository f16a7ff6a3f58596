/*
 * Builds argument objects that tag a value with either a name or an EventRecordingDomain. Each
 * primitive overload boxes its value and delegates to the matching generic overload, so every
 * result is a NamedValueImpl or DomainValueImpl. The unit overloads first wrap a long and an enum
 * unit in UnitValueImpl.
 */
package com.syrobex.core.eventrecording.lib;

public class EmitterArgumentFactoryImpl implements EmitterArgumentFactory {

	@Override
	public <T> DomainValue<T> newArgument(EventRecordingDomain domain, T value) {
		return new DomainValueImpl<>(domain, value);
	}

	@Override
	public <T> NamedValue<T> newArgument(String name, T value) {
		return new NamedValueImpl<>(name, value);
	}

	@Override
	public NamedValue<Integer> newArgument(String name, int value) {
		// Explicit boxing makes Java pick the generic overload; passing the raw int would resolve
		// back to this method and recurse without end.
		return newArgument(name, Integer.valueOf(value));
	}

	@Override
	public NamedValue<Long> newArgument(String name, long value) {
		return newArgument(name, Long.valueOf(value));
	}

	@Override
	public NamedValue<Boolean> newArgument(String name, boolean value) {
		return newArgument(name, Boolean.valueOf(value));
	}

	@Override
	public NamedValue<Float> newArgument(String name, float value) {
		return newArgument(name, Float.valueOf(value));
	}

	@Override
	public NamedValue<Double> newArgument(String name, double value) {
		return newArgument(name, Double.valueOf(value));
	}

	@Override
	public DomainValue<Integer> newArgument(EventRecordingDomain domain, int value) {
		return newArgument(domain, Integer.valueOf(value));
	}

	@Override
	public DomainValue<Long> newArgument(EventRecordingDomain domain, long value) {
		return newArgument(domain, Long.valueOf(value));
	}

	@Override
	public DomainValue<Boolean> newArgument(EventRecordingDomain domain, boolean value) {
		return newArgument(domain, Boolean.valueOf(value));
	}

	@Override
	public DomainValue<Float> newArgument(EventRecordingDomain domain, float value) {
		return newArgument(domain, Float.valueOf(value));
	}

	@Override
	public DomainValue<Double> newArgument(EventRecordingDomain domain, double value) {
		return newArgument(domain, Double.valueOf(value));
	}

	@Override
	public <T extends Enum<T>> NamedValue<UnitValue<T>> newArgument(String name, long value, T unit) {
		return newArgument(name, newUnitValue(value, unit));
	}

	@Override
	public <T extends Enum<T>> DomainValue<UnitValue<T>> newArgument(EventRecordingDomain domain, long value, T unit) {
		return newArgument(domain, newUnitValue(value, unit));
	}

	/**
	 * Shared by both unit overloads; its result is passed on as the generic T, so the unit value
	 * ends up nested inside a NamedValue or DomainValue.
	 */
	private static <T extends Enum<T>> UnitValue<T> newUnitValue(long value, T unit) {
		return new UnitValueImpl<T>(value, unit);
	}
}
