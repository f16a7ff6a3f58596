/*
 * Supplies column titles for the layout category: localize maps the one known key,
 * "layoutMonitors", to the localized number-of-monitors title and any other key to a localized
 * unknown title, while getTitle returns the key itself.
 */
package Viewer.Preferences;

import com.google.common.collect.Maps;

import java.util.Map;

public class LayoutCategoryMetadata extends CategoryMetadata {

    private final Map titlesByKey;
    private final String keyName;
    
    public LayoutCategoryMetadata() {
        titlesByKey = Maps.newHashMap();

        keyName = "layoutMonitors";
        titlesByKey.put(keyName, PreferencesMessages.getLocalizedString("LayoutCategoryMetadata.NumberOfMonitors.TableColumn.Title"));
    }
    
    @Override
    public String localize(String key) {
        if (!titlesByKey.containsKey(key)) {
            return PreferencesMessages.getLocalizedString("LayoutCategoryMetadata.Unknown.TableColumn.Title");
        }
        
        return (String)titlesByKey.get(key);
    }

    @Override
    public String getTitle() {
        return keyName;
    }

}
