/*
 * Deferred database registration of a DICOM file already written to disk; if the file is gone when
 * the task runs, it logs a warning and skips the database add.
 */
package Viewer.Load;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;

final class StoreFileTask implements Runnable {

    final DicomObject object;
    final File file;

    StoreFileTask(File f, DicomObject oFile) {
        this.file = f;
        this.object = oFile;
    }

    @Override
    public void run() {
        if (!file.exists()) {
            DebugManager.getDefault().printWarning("File " + file + " has been deleted - not updating database in CacheAndDatabaseUpdater");
            return;
        }
        ImageCacheUpdater.addToDatabase(file, object);
    }
}
