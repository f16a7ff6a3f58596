package Viewer.Preferences;

import java.util.prefs.BackingStoreException;

/**
 * Interface similar to the flush method of java.util.prefs.Preferences.
 */
public interface FlushablePreferences {

    /**
     * Writes pending changes and reports failures as BackingStoreException.
     */
    void flush() throws BackingStoreException;
}
