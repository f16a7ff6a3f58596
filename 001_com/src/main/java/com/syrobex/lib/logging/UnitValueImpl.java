/*
 * Pairs a long amount with an enum unit of any type, both fixed at construction;
 * AbstractEventRecorder stores it as an argument's value.
 */
package com.syrobex.lib.logging;

import com.syrobex.core.eventrecording.lib.UnitValue;

public class UnitValueImpl implements UnitValue {
    private final long mValue;
    private final Enum mUnit;

    UnitValueImpl(long value, Enum unit) {
        mValue = value;
        mUnit = unit;
    }

    public long getValue() {
        return mValue;
    }

    public Enum getUnit() {
        return mUnit;
    }
}
