package Viewer.Preferences;

import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

/**
 * Task run on a background thread after the data directory has changed.
 */
class StorageLocationChangeTask implements Runnable
{
    final TempDirectoryManager repository;

    final LocalStoragePreferencePane pane;

    StorageLocationChangeTask(LocalStoragePreferencePane pane, TempDirectoryManager repository)
    {
        this.pane = pane;
        this.repository = repository;
    }

    public void run()
    {
        // Runs off the event thread after the base directory changes; only repository is used.
        repository.grantAccessIfSystemTemp();
    }

}
