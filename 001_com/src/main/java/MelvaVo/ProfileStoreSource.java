/*
 * PreferenceSource backed by a PreferenceStoreRegistry and a HoldableClock. Stores are looked up
 * by category, metadata comes from PreferenceMetadata using the key path string, and the current
 * time comes from the clock.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceMetadata;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.KeyPath;

import java.util.List;

public class ProfileStoreSource implements PreferenceSource
{
    private final PreferenceStoreRegistry registry;
    private HoldableClock clock;

    public ProfileStoreSource(final String userName, final PreferenceStoreRegistry registry,
            final HoldableClock clock)
    {
        this.registry = registry;
        this.clock = clock;
    }

    @Override
    public PreferenceStore getPreferenceStore(final Category category, final ApplicationContext context)
    {
        final PreferenceStore store = registry.getStore(category);
            
        // if no such store, get the null preference store
        if (store == null)
        {
            // A new NullPreferenceStore is returned on each miss, so values set on it are
            // discarded and reads give null.
            return new NullPreferenceStore();
        }
        return store;    
    }

    @Override
    public PreferenceMetadata getPreferenceType(final KeyPath keyPath)
    {
        return PreferenceMetadata.forPreference(keyPath.getKeyPath());
    }

    @Override
    public List getAllStores()
    {
        return registry.getAllStores();
    }

    @Override
    public long getCurrentTime()
    {
        // While the clock is held, this returns the held timestamp; otherwise it returns the
        // system time.
        return clock.getTime();
    }
}
