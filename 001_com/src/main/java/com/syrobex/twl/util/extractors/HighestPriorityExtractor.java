/*
 * Sorts or shows items by their highest priority. It uses the site's map from priority codes to
 * keys, which is held from construction.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.util.Map;

public class HighestPriorityExtractor implements TranscriptionistWorklistItemComparableExtractor {

    /**
     * Map from priority code to WorklistPropertyKey. It is stored as passed in, not copied, and
     * used on every call.
     */
    private final Map mPriorityKeyMap;

    public HighestPriorityExtractor(Map priorityKeyMap) {
        mPriorityKeyMap = priorityKeyMap;
    }

    public WorklistPropertyKey extractValue(TranscriptionistWorklistItem item) {
        return TranscriptionistWorklistItemUtils.getHighestPriorityKey(item, mPriorityKeyMap);
    }
}
