package com.syrobex.tools.lib.datastore;

import com.syrobex.tools.lib.io.CustomZipInputStream;

import java.io.IOException;

/**
 * The entries of a zip archive, keyed by the offset of each entry in the archive. Every read opens
 * the archive anew, moves to the entry and builds the object from its data.
 */
public class ZipDataStore implements DataStore {

    /**
     * Opens the archive from its start.
     */
    public interface CustomZipInputStreamCreator {
        CustomZipInputStream create() throws IOException;
    }

    private final CustomZipInputStreamCreator mInputStreamCreator;
    private final DataCreator mDataCreator;

    public ZipDataStore(CustomZipInputStreamCreator inputStreamCreator, DataCreator dataCreator) {
        mInputStreamCreator = inputStreamCreator;
        mDataCreator = dataCreator;
    }

    /**
     * @param key the offset of the entry (a Long), as CustomZipInputStream reports it.
     */
    public Object get(Object key) throws IOException {
        CustomZipInputStream inputStream = mInputStreamCreator.create();
        try {
            inputStream.skipToOffset(((Long) key).longValue());
            if (inputStream.getNextEntry() == null) {
                throw new IOException("No zip entry at offset " + key);
            }
            return mDataCreator.create(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
