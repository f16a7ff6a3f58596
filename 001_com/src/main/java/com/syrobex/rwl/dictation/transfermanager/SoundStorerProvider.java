/*
 * Stores one metadata item with its payload and returns its unique id.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.io.IOException;

interface SoundStorerProvider<T> {
    String store(T input) throws IOException, OutOfSpaceException, FileAccessException;
}
