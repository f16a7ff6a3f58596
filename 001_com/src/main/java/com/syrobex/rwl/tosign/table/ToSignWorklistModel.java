/*
 * Holds the current signing items keyed by item id, in arrival order, and notifies listeners after
 * each wholesale replacement. Items are only ever replaced as a whole set; nothing adds or removes
 * single items.
 */
package com.syrobex.rwl.tosign.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.LinkedHashMap;
import java.util.List;

public class ToSignWorklistModel implements GenericModel {

    private final LinkedHashMap mItems = Maps.newLinkedHashMap();
    private final List mListeners = Lists.newArrayList();

    public List getItems() {
        // Returns a new list on each call, so callers cannot change the model through it.
        return Lists.newArrayList(mItems.values());
    }

    public SigningItem getItem(SigningItemId id) {
        return (SigningItem) mItems.get(id);
    }

    /**
     * A null list throws NullPointerException before anything is cleared. With a repeated id, the
     * later item wins but keeps the first one's position: [a1, b, a2] gives order a, b holding a2.
     * A non-SigningItem element throws ClassCastException after the clear, leaving only the items
     * put before it and firing no event.
     */
    public void replaceItems(List items) {
        Preconditions.checkNotNull(items);
        mItems.clear();
        for (Object item : items) {
            SigningItem signingItem = (SigningItem) item;
            mItems.put(signingItem.getItemId(), signingItem);
        }
        fireModelChanged();
    }

    public void addModelListener(ToSignWorklistModelListener listener) {
        mListeners.add(listener);
    }

    public void removeModelListener(ToSignWorklistModelListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners run synchronously on the calling thread, in registration order; a listener added
     * twice is called twice.
     */
    private void fireModelChanged() {
        for (Object o : mListeners) {
            ToSignWorklistModelListener listener = (ToSignWorklistModelListener) o;
            listener.modelChanged();
        }
    }

    public interface ToSignWorklistModelListener {
        void modelChanged();
    }

}
