/*
 * Immutable pair of a name and a value; the YAML output uses the name as the argument's label.
 */
package com.syrobex.core.eventrecording.lib;

public class NamedValueImpl<T> implements NamedValue<T> {
    private final String mName;
    private final T mValue;

    NamedValueImpl(String name, T value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public T getValue() {
        return mValue;
    }
}
