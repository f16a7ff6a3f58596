/*
 * Contract for a key-value preference store addressed by KeyPath, with child key and node listing
 * and an explicit flush that can be switched off.
 */
package MelvaVo;

import com.syrobex.lib.preferences.KeyPath;

import java.util.Set;
import java.util.prefs.BackingStoreException;

public interface PreferenceStore
{
    String getValue(KeyPath path);
    void setValue(KeyPath path, String value);
    void removeKey(KeyPath path);    
    Set getKeys();
    void flush() throws BackingStoreException;
    KeyPath[] getChildKeyPaths(final String absoluteNodePath);
    String[] getChildNodePaths(final String path);
    void setFlushEnabled(boolean enabled);
}
