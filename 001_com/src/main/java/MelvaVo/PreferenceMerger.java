/*
 * Strategy that PacsSource reconciliation uses to settle one key between its local and remote
 * sides.
 */
package MelvaVo;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public interface PreferenceMerger {

    public void resolveConflict(TimestampedStore store, Preferences preferences, String key) throws BackingStoreException;

}
