/*
 * Immutable pairing of a stored file with the unique id it was stored under, as returned by the
 * disk store.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.io.File;

public class DiskStoreItem {

    private final File mFile;
    private final String mUniqueId;
    
    public DiskStoreItem(File file, String uniqueId) {
        mFile = file;
        mUniqueId = uniqueId;
    }

    public File getFile() {
        return mFile;
    }
    
    public String getUniqueIdentifier() {
        return mUniqueId;
    }
}
