/*
 * Stores generated HTML preview strings by quick text id, so each text is generated only once
 * until the dialog's repository listener removes its entry or clears everything. Each method first
 * calls ensureEventDispatcherThread, and the plain HashMap has no synchronization of its own.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPreviewGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to create and cache Quick Text previews
 * 
 */
public class QuickTextPreviewCache {

    private final Map mCache = new HashMap();
    private final QuickTextPreviewGenerator mQuickTextPreviewGenerator;

    public QuickTextPreviewCache(
            QuickTextPreviewGenerator quickTextPreviewGenerator) {
        mQuickTextPreviewGenerator = quickTextPreviewGenerator;
    }

    public String getPreview(QuickText quickText) {
        EventQueueUtilities.ensureEventDispatcherThread();
        String quickTextId = quickText.getId();
        // A quick text with a null id is generated again on every call. Its result is still put
        // under the null key but never read back, because a lookup requires a non-null id.
        if (quickTextId != null && mCache.containsKey(quickTextId)) {
            return (String)mCache.get(quickTextId);
        }
        String preview = mQuickTextPreviewGenerator.generatePreview(quickText);
        mCache.put(quickTextId, preview);
        return preview;
    }

    public void removeFromCache(QuickText quickText) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mCache.remove(quickText.getId());
    }

    public void clearCache() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mCache.clear();
    }

}
