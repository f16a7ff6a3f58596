/*
 * Exposes one PacsSource's local and remote values and timestamps as a TimestampedStore for a
 * PreferenceMerger. It converts the node's string timestamps to Long and back. Every method
 * delegates to the owner, so reads and writes follow the owner's per-key store routing.
 */
package MelvaVo;

import com.syrobex.preferences.nodemanager.ProfilePreferencesUtilities;

import java.util.Set;
import java.util.prefs.BackingStoreException;

class ProfileStoreAdapter implements TimestampedStore {

    final PacsSource owner;

    ProfileStoreAdapter(PacsSource owner) {

        this.owner = owner;

    }

    @Override
    public Set getKeys()
            throws BackingStoreException {
        return owner.collectAllKeys();
    }

    @Override
    public Long getCurrentTimestamp() {
        return new Long(owner.profileRegistry.getCurrentTime());
    }

    @Override
    public Long getLocalTimestamp(String key) {
        return ProfilePreferencesUtilities.convertToLong(owner.getLocalTimestamp(key));
    }

    @Override
    public Long getRemoteTimestamp(String key) {
        return ProfilePreferencesUtilities.convertToLong(owner.getRemoteTimestamp(key));
    }

    @Override
    public String getLocalValue(String key) {
        return owner.getLocalValue(key);
    }

    @Override
    public String getRemoteValue(String key) {
        return owner.getRemoteValue(key);
    }

    @Override
    public void setLocalValue(String key, Long timestamp, String newValue) {
        // The timestamp must be non-null; toString stores it as the decimal string the owner
        // keeps.
        owner.writeLocalEntry(key, timestamp.toString(), newValue);
    }

    @Override
    public void setRemoteValue(String key, Long timestamp, String newValue) {
        owner.writeRemoteEntry(key, timestamp.toString(), newValue);
    }

    @Override
    public PreferenceMerger getResolver() {
        // A new resolver is returned on each call; it runs the owner's timestamp merge.
        return new RemoteWinsResolver(this);
    }

}
