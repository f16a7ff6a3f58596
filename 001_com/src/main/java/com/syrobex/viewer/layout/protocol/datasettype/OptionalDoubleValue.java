/*
 * Holds one numeric header element that may be absent, read once at construction. Every comparison
 * is false for an absent value. Callers therefore negate a comparison to let a missing element
 * pass, as with not ti.isGreaterThan(0), and use it directly to make absence fail.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import com.syrobex.lib.dicomtools.DicomValueAccessor;

class OptionalDoubleValue {

    private final Double value;

    OptionalDoubleValue(DicomValueAccessor headerAccessor, int field) {
        // hasElement is checked first, so an absent element stays null instead of becoming 0.0.
        if (headerAccessor.hasElement(field)) {
            value = Double.valueOf(headerAccessor.getElementValueDouble(field, 0.0));
        } else {
            value = null;
        }
    }

    final boolean isLessThan(double limit) {
        if (value == null) {
            return false;
        }
        return value.doubleValue() < limit;
    }

    final boolean isGreaterThan(double limit) {
        if (value == null) {
            return false;
        }
        return value.doubleValue() > limit;
    }

    final boolean isAtLeast(double limit) {
        if (value == null) {
            return false;
        }
        return value.doubleValue() >= limit;
    }

    private boolean isMissingOrZero() {
        return value == null || isApproximately(0);
    }

    private boolean isApproximately(double desired) {
        if (value == null) {
            return false;
        }
        return Math.abs(value.doubleValue() - desired) < 0.001;
    }

    private boolean isBetween(double low, double high) {
        if (value == null) {
            return false;
        }
        return low < value.doubleValue() && value.doubleValue() < high;
    }

    @Override
    public String toString() {
        // Prints "null" for an absent value, which appears in the debug log lines.
        return String.valueOf(value);
    }
}
