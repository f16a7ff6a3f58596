package com.syrobex.preferences.persistence;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * This class provides persistence for the ids (of type
 * PersistentPreferenceItemId) in a preference node for the purposes of
 * determining which PersistentPreferenceItems are flagged and which ones are
 * not.
 */
class ListItemSerializer {

    /**
     * Stored values are the string form of each id. The `+ ""` turns a null id into the text
     * "null" instead of failing.
     */
    private static Transformer ID_TO_STRING = new Transformer() {
        public Object transform(Object object) {
            return ((PersistentPreferenceItemId) object).getId() + "";
        }
    };

    /**
     * This is the reverse of ID_TO_STRING and is used when reading the stored list back.
     */
    private static Transformer STRING_TO_ID = new Transformer() {
        public Object transform(Object object) {
            return PersistanceUtilities.convertStringToId((String) object);
        }
    };

    private final PreferenceNodeInterface mListItemsNode;

    /**
     * The key inside mListItemsNode under which the list of id strings is kept.
     */
    private final String mKeyName;

    /**
     *
     * @param listItemsNode the PreferenceNode under which the information is
     * stored
     * @param keyName
     */
    ListItemSerializer(PreferenceNodeInterface listItemsNode, String keyName) {
        mListItemsNode = listItemsNode;
        mKeyName = keyName;
    }

    /**
     * Replaces the currently flagged item ids with the given ones.
     *
     * @param keys
     */
    public void setFlaggedItems(Collection keys) {
        // The current stored list is passed in together with the new one. The whole list is
        // replaced, not merged.
        PreferenceNodeUtilities.setStringList(mListItemsNode, mKeyName,
                CollectionUtilities.collect(keys, ID_TO_STRING), getFlaggedItemStringIds());
    }

    public Collection getFlaggedItems() {
        List flaggedItemStringIds = getFlaggedItemStringIds();
        // Each call builds new id objects, so changing the returned collection does not change
        // what is stored.
        return CollectionUtilities.collect(flaggedItemStringIds, STRING_TO_ID);
    }

    private List getFlaggedItemStringIds() {
        List flaggedItemStringIds = PreferenceNodeUtilities.getStringList(mListItemsNode, mKeyName);
        return flaggedItemStringIds;
    }
}
