package com.syrobex.tools.lib.datasupplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads a stream of several data items and returns a DataSupplier for each.
 */
public interface DataSupplierListProducer {
    /**
     * @param length the length of the stream, or -1 when it is read to its end.
     * @return the suppliers, in stream order.
     */
    List listFromInputStream(InputStream inputStream, long length) throws IOException;
}
