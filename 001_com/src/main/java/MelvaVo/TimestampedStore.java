package MelvaVo;

import java.util.Set;
import java.util.prefs.BackingStoreException;

/**
 * View of one node's keys, giving each key's local and remote values and timestamps. It is handed
 * to a PreferenceMerger. Timestamps are exchanged as Long.
 */
public interface TimestampedStore {

    public Set getKeys() throws BackingStoreException;

    public Long getCurrentTimestamp();

    public Long getLocalTimestamp(String key);

    public Long getRemoteTimestamp(String key);

    public String getLocalValue(String key);

    public String getRemoteValue(String key);

    public void setLocalValue(String key, Long timestamp, String value);

    public void setRemoteValue(String key, Long timestamp, String value);

    public PreferenceMerger getResolver();

}
