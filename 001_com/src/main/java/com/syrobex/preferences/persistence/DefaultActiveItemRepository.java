/*
 * Provides category-scoped preference item storage inherited from DefaultPreferenceItemRepository,
 * plus flagging delegated to a DefaultListItemRepository built over a separate child node of the
 * provider's root. Both parts use the same item serializer, so flagged ids resolve to items stored
 * by the parent.
 */
package com.syrobex.preferences.persistence;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.PreferenceItemSerializer.PreferenceDataSerializer;

import java.util.Collection;

public class DefaultActiveItemRepository extends DefaultPreferenceItemRepository implements ActiveItemRepository {
    private final DefaultListItemRepository mDefaultListItemRepository;
    
    public DefaultActiveItemRepository(UserPreferenceProvider userPreferenceProvider, Category category, 
    PreferenceDataSerializer serializer, PreferenceItemComparator comparator, String itemsNodeName,
    String listNodeName, String listName) {
        super(userPreferenceProvider, category, serializer, comparator, itemsNodeName);
        // The flag list lives under its own node named listNodeName, apart from the items node
        // name handed to the superclass.
        PreferenceNodeInterface listNode = userPreferenceProvider.getPreferenceNodeInterfaceRoot().preferenceNodeInterface(listNodeName);
        mDefaultListItemRepository = new DefaultListItemRepository(listNode,
                getPreferenceItemSerializer(), listName);
    }
    
    @Override
    public Collection getFlaggedItems() {
        return mDefaultListItemRepository.getFlaggedItems();
    }

    @Override
    public void setFlag(PersistentPreferenceItem item, boolean flag) {
        mDefaultListItemRepository.setFlag(item, flag);
    }
}
