/*
 * Thread-safe map from Category to PreferenceStore; every method locks the registry.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceStoreRegistry
{
    private final Map stores = new HashMap();
    
    public synchronized PreferenceStore getStore(final Category category)
    {
        return (PreferenceStore)stores.get(category);
    }
    
    public synchronized List getAllStores()
    {
        // Returns a fresh list, so callers can iterate without holding the lock and do not see
        // later puts.
        return new ArrayList(stores.values());
    }
    
    public synchronized void putStore(final Category category, final PreferenceStore store)
    {
        // A second put for the same category replaces the earlier store.
        stores.put(category, store);
    }
}
