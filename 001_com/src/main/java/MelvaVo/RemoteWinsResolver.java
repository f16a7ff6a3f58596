/*
 * Settles a key by running the owning PacsSource's mergeKey, which copies whichever side the
 * timestamp comparison favours onto the other.
 */
package MelvaVo;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

class RemoteWinsResolver implements PreferenceMerger {

    final ProfileStoreAdapter owner;

    RemoteWinsResolver(ProfileStoreAdapter owner) {

        this.owner = owner;

    }

    @Override
    public void resolveConflict(TimestampedStore store, Preferences preferences, String key)
            throws BackingStoreException {

        owner.owner.mergeKey(key);

    }

}
