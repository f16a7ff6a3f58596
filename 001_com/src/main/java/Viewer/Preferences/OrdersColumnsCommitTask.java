/*
 * Runnable that saves a column preference list through its owner. Because run cannot throw checked
 * exceptions, it parks a BackingStoreException in slot 0 of the shared holder array, where the
 * caller reads it.
 */
package Viewer.Preferences;

import java.util.List;
import java.util.prefs.BackingStoreException;

class OrdersColumnsCommitTask implements Runnable {
    final List columnPreferences;
    final BackingStoreException[] errorHolder;
    final ReportViewerPreferences owner;

    OrdersColumnsCommitTask(ReportViewerPreferences owner, List columnPreferences, BackingStoreException[] errorHolder) {
        this.owner = owner;
        this.columnPreferences = columnPreferences;
        this.errorHolder = errorHolder;
    }

    @Override
    public void run() {
        try {
            owner.saveOrdersColumnPreferences(columnPreferences);
        }
        catch (BackingStoreException e) {
            errorHolder[0] = e;
        }
    }
}
