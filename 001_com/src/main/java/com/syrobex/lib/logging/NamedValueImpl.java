/*
 * Pairs a name with a value as given. The constructor is package-private, so instances come from
 * this package.
 */
package com.syrobex.lib.logging;

import com.syrobex.core.eventrecording.lib.NamedValue;

public class NamedValueImpl implements NamedValue {
    private final String mName;
    private final Object mValue;

    NamedValueImpl(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    @Override
    public Object getValue() {
        return mValue;
    }
}
