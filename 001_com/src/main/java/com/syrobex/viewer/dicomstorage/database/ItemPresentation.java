package com.syrobex.viewer.dicomstorage.database;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import java.io.File;

/**
 * Where the viewer's local storage lives: the database client and the folder the stored files
 * are kept in.
 */
class ItemPresentation {
    private static final ItemPresentation INSTANCE = new ItemPresentation();

    static ItemPresentation getInstance() {
        return INSTANCE;
    }

    SqlMapClient getSqlMapClient() {
        return DicomStorageDatabaseConfiguration.getInstance().getSqlMap();
    }

    String getStorageFolder() {
        return TempDirectoryManager.getInstance().getDicomDirectory().getAbsolutePath();
    }

    /** Deletes a stored file; one that is already gone is not an error. */
    void removeFile(File file) {
        if (file.exists() && !file.delete()) {
            DebugManager.getDefault().printWarning("Could not remove stored file " + file);
        }
    }
}
