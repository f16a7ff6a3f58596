package com.syrobex.tools.lib.datastore;

import java.io.IOException;

/**
 * Stored data that is read back by key, each time it is asked for.
 */
public interface DataStore {
    /**
     * Reads the data stored under the key and returns the object built from it.
     */
    Object get(Object key) throws IOException;
}
