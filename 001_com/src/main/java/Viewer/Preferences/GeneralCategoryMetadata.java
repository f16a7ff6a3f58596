/*
 * Supplies column titles for the role category: localize maps the one known key, "role", to its
 * localized title and any other key to a localized unknown title, while getTitle returns the raw
 * key "role".
 */
package Viewer.Preferences;

import com.google.common.collect.Maps;

import java.util.Map;

public class GeneralCategoryMetadata extends CategoryMetadata {
    
    private final Map titlesByKey;
    private final String roleKey;
    
    public GeneralCategoryMetadata() {
        titlesByKey = Maps.newHashMap();
        
        titlesByKey.put("role", PreferencesMessages.getLocalizedString("GeneralCategoryMetadata.AssociatedRole.TableColumn.Title"));
        roleKey = "role";
    }

    @Override
    public String localize(String key) {
        if (!titlesByKey.containsKey(key)) {
            return PreferencesMessages.getLocalizedString("GeneralCategoryMetadata.Unknown.TableColumn.Title");
        }
        
        return (String)titlesByKey.get(key);
    }

    @Override
    public String getTitle() {
        return roleKey;
    }

}
