/*
 * Pairs a long amount with an enum unit in final fields; it can be built only from this package
 * and is read through the UnitValue getters.
 */
package com.syrobex.core.eventrecording.lib;

public class UnitValueImpl<U extends Enum<U>> implements UnitValue<U> {

    private final long mValue;
    private final U mUnit;

    UnitValueImpl(long value, U unit) {
        mValue = value;
        mUnit = unit;
    }

    @Override
    public long getValue() {
        return mValue;
    }

    @Override
    public U getUnit() {
        return mUnit;
    }

}
