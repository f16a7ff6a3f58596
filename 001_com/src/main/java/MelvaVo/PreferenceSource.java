/*
 * Contract for looking up preference stores by category and context, listing all stores, resolving
 * a key path's metadata, and supplying the current time.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceMetadata;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.KeyPath;

import java.util.List;

public interface PreferenceSource
{
    List getAllStores();
    PreferenceStore getPreferenceStore(Category category, ApplicationContext context);
    PreferenceMetadata getPreferenceType(KeyPath keyPath);
    long getCurrentTime();
}
