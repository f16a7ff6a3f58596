/*
 * Picks, among the given codes, the key with the smallest ordering, looking each code up in the
 * processed map and treating unlisted codes as unknown keys.
 */
package com.syrobex.datamodels.worklistcommon.util;

import java.util.Map;
import java.util.Set;

public class WorklistPropertyKeyUtilities {
    public static WorklistPropertyKey extractHighestWorklistProperty(final Set<String> pPropertyKeys, final Map<String, WorklistPropertyKey> pProcessedKeys) {
        WorklistPropertyKey aHighestCasePriority = null;
        for (final String aPropertyCode : pPropertyKeys) {
            WorklistPropertyKey aWorklistPriority = pProcessedKeys.get(aPropertyCode);
            if (aWorklistPriority == null) {
                // Codes missing from the map get an unknown key with the lowest priority.
                aWorklistPriority = WorklistPropertyKey.buildUnknownWorklistPropertyKey(aPropertyCode);
            }
            if (aHighestCasePriority == null) {
                aHighestCasePriority = aWorklistPriority;
            }
            // Strict less-than keeps the first key met on ties, so ties depend on the set's
            // iteration order; codes with orderings 3 and 1 yield the ordering-1 key.
            if (aWorklistPriority.getOrdering() < aHighestCasePriority.getOrdering()) {
                aHighestCasePriority = aWorklistPriority;
            }
        }

        // Only an empty set leaves this null.
        if (aHighestCasePriority == null) {
            return WorklistPropertyKey.UNKNOWN_PROPERTY_KEY;
        }
        return aHighestCasePriority;
    }
}
