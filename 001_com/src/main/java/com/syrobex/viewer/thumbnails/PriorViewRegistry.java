package com.syrobex.viewer.thumbnails;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Registry of the mammography view (CC, ML, LM, XCCL.. etc.) of each thumbnail. Used to provide the position label
 * string for thumbnails sharing the same view (e.g. 4/7). Additionally notifies the registered callbacks when their
 * label should be updated (i.e. when another entry with the same view changes)
 */
public class PriorViewRegistry {
    /**
     * Linked map, so iteration order is registration order; position labels depend on that order.
     */
    private final Map viewsByKey = Maps.newLinkedHashMap();
    private final Map callbacksByKey = Maps.newHashMap();

    public void register(ThumbnailKey key, MammographyView view, ChangeCallback callback) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(callback);
        // Each key may be registered only once; unregister before registering it again.
        Preconditions.checkState(!viewsByKey.containsKey(key));

        callbacksByKey.put(key, callback);
        viewsByKey.put(key, view);
        // Other entries with the same view must recount their "n/m" label.
        notifySiblings(key, view);
    }

    public void unregister(ThumbnailKey key) {
        Preconditions.checkNotNull(key);
        Preconditions.checkState(viewsByKey.containsKey(key));
        Preconditions.checkState(callbacksByKey.get(key) != null);

        MammographyView oldView = (MammographyView) viewsByKey.get(key);

        // Removed before notifying, so siblings compute their labels without this key.
        viewsByKey.remove(key);
        callbacksByKey.remove(key);
        notifySiblings(key, oldView);
    }

    /**
     * Calls onChanged on every other entry with an equal non-null view; null views never notify.
     */
    private void notifySiblings(ThumbnailKey key, MammographyView view) {
        for (Iterator iterator = viewsByKey.entrySet().iterator(); iterator.hasNext();) {
            Entry entry = (Entry)iterator.next();
            if (((ThumbnailKey) entry.getKey()).equals(key)) {
                continue;
            }

            // if the view has changed and the other entry has that view... then notify it of the change
            if (view != null && view.equals(entry.getValue())) {
                ((ChangeCallback) callbacksByKey.get(entry.getKey())).onChanged();
            }
        }
    }

    /**
     * Returns "position/count" among entries with the same view, in registration order, e.g. the
     * third of five CC entries gives "3/5". Returns "" for a null view or a lone entry. The key
     * must be registered.
     */
    public String getPositionLabel(ThumbnailKey key) {
        Preconditions.checkState(viewsByKey.containsKey(key));

        MammographyView view = (MammographyView)viewsByKey.get(key);
        if (view == null) {
            return "";
        }

        int count = 0;
        int position = 0;

        for (Iterator iterator = viewsByKey.entrySet().iterator(); iterator.hasNext();) {
            Entry entry = (Entry)iterator.next();
            if (view.equals(entry.getValue())) {
                count++;
            }

            if (key.equals(entry.getKey())) {
                position = count;
            }
        }

        //don't show "X/1"
        if (count == 1) {
            return "";
        }

        return position + "/" + count;
    }
}
