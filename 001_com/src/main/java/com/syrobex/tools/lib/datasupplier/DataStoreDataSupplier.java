package com.syrobex.tools.lib.datasupplier;

import com.syrobex.tools.lib.datastore.DataStore;

import java.io.IOException;

/**
 * Supplies the object stored under a key of a DataStore, reading it again on every get.
 */
public class DataStoreDataSupplier implements DataSupplier {
    private final DataStore mDataStore;
    private final Object mKey;

    public DataStoreDataSupplier(DataStore dataStore, Object key) {
        mDataStore = dataStore;
        mKey = key;
    }

    /**
     * @throws IllegalStateException when the stored data cannot be read.
     */
    public Object get() {
        try {
            return mDataStore.get(mKey);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stored data at " + mKey, e);
        }
    }
}
