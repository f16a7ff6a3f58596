/*
 * Stores the set of flagged item ids in a preference node and turns them back into items on read.
 * Flag changes run as a read-modify-write inside the node's atomic commit, while reads look up
 * each id through the shared item serializer.
 */
package com.syrobex.preferences.persistence;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class DefaultListItemRepository implements ListItemRepository {
    final ListItemSerializer mListItemSerializer;
    final PreferenceItemSerializer mItemSerializer;
    private final AtomicCommitter mAtomicCommitter;
    
    public DefaultListItemRepository(PreferenceNodeInterface preferenceNodeInterface,
    PreferenceItemSerializer itemSerializer, String listKey) {
        // The same node serves as the atomic committer, so flag updates commit on the node that
        // holds the list.
        mAtomicCommitter = preferenceNodeInterface;
        mListItemSerializer = new ListItemSerializer(preferenceNodeInterface, listKey);
        mItemSerializer = itemSerializer;
    }
    
	@Override
    public Collection getFlaggedItems() {
        return CollectionUtilities.collectIgnoreNull(mListItemSerializer.getFlaggedItems(), new Transformer(){
            @Override
            public Object transform(Object obj) {
                PersistentPreferenceItemId id = (PersistentPreferenceItemId)obj;
                Object item = mItemSerializer.getPreferenceItem(id);
                // Ids whose item is gone or cannot be read yield null and are left out, so the
                // result may be shorter than the stored list.
                return item == null ? null : new PersistentPreferenceItem(item, id);
            }
        });
    }
    
	@Override
    public void setFlag(final PersistentPreferenceItem item, final boolean flag) {
        mAtomicCommitter.runAtomicCommit(new Runnable() {
            @Override
			public void run() {
                Collection flaggedItems = mListItemSerializer.getFlaggedItems();
                // Copying into a HashSet makes repeated flagging a no-op and unflagging an absent
                // id harmless; the whole set is written back every time.
                Set newValue = new HashSet(flaggedItems);
                if (flag) {
                    newValue.add(item.getId());
                }
                else {
                    newValue.remove(item.getId());
                }
                mListItemSerializer.setFlaggedItems(newValue);
            }
        });
    }
}
