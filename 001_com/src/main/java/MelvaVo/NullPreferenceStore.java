/*
 * Do-nothing PreferenceStore: reads return null or empty results, and writes, removals, flushes
 * and flush toggles are dropped. ProfileStoreSource hands one out when no store is registered for
 * a category, so callers need no null checks, but nothing written to it persists.
 */
package MelvaVo;

import com.syrobex.lib.preferences.KeyPath;

import java.util.Collections;
import java.util.Set;
import java.util.prefs.BackingStoreException;

public class NullPreferenceStore implements PreferenceStore
{
    public NullPreferenceStore()
    {
    }

    @Override
    public String getValue(KeyPath path)
    {
        return null;
    }

    @Override
    public Set getKeys()
    {
        return Collections.EMPTY_SET;
    }

    @Override
    public void setValue(KeyPath path, String value)
    {
        // do nothing
    }

    @Override
    public void removeKey(KeyPath path)
    {
    }

    @Override
    public void flush() throws BackingStoreException
    {
    }

    @Override
    public KeyPath[] getChildKeyPaths(String absoluteNodePath)
    {
        return new KeyPath[0];
    }

    @Override
    public void setFlushEnabled(boolean flushEnabled)
    {
        // do nothing
    }

    @Override
    public String[] getChildNodePaths(String path)
    {
        return new String[0];
    }
}
