/*
 * Adapts a RoamingTemplate to the PreferenceNodeInterface API by forwarding each key-value
 * operation straight to the template, which remains the only storage.
 */
package com.syrobex.preferences.nodemanager;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collection;

public class TemplatePreferenceNode {

    public static PreferenceNodeInterface createPreferenceNodeInterface(final RoamingTemplate template) {
        return GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(
        new GenericKeyValuePreferenceNode.KeyValueProvider() {
            @Override
			public String get(String key) {
                return template.get(key);
            }
            @Override
			public void put(String key,  String value) {
                template.put(key, value);
            }
            @Override
			public void remove(String key) {
                template.removeKey(key);
            }
            @Override
			public Collection getAllKeys() {
                // The template's own key set is returned, and get, put and remove each act on the
                // template at call time, so nothing is held here.
                return template.keySet();
            }
        });
    }
}
