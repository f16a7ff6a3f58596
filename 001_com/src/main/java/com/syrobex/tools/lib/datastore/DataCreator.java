package com.syrobex.tools.lib.datastore;

import java.io.IOException;

/**
 * Builds an object from stored data, typically read from an InputStream.
 */
public interface DataCreator {
    Object create(Object data) throws IOException;
}
