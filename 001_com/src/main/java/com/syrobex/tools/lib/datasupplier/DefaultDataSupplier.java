package com.syrobex.tools.lib.datasupplier;

/**
 * Supplies the object it was given.
 */
public class DefaultDataSupplier implements DataSupplier {
    private final Object mData;

    public DefaultDataSupplier(Object data) {
        mData = data;
    }

    public Object get() {
        return mData;
    }
}
