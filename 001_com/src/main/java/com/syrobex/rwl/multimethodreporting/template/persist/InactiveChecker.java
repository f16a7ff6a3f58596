/*
 * Decides whether a stored template association counts as active, using a set of inactive item ids
 * and a set of those ids' strings.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;

import java.util.Set;

class InactiveChecker {

    public InactiveChecker(Set<PersistentPreferenceItemId> inactiveIdentifiers) {
        mInactiveIds = inactiveIdentifiers;
        // Field initializers run before this body, so convertIdToString is already set here; the
        // result is a new HashSet of the ids' strings.
        mInactiveIdByWorkType = Sets.newHashSet(Collections2.transform(mInactiveIds, convertIdToString));
    }
    
    /**
     * Returns false when the item's id is in the inactive set or when the given string equals any
     * inactive id's text, and true otherwise.
     */
    public boolean check(PersistentPreferenceItem item, String workType) {
        PersistentPreferenceItemId itemId = item.getId();
        boolean inactive = mInactiveIds.contains(itemId);
        if (inactive) {
            return false;
        }
        if (mInactiveIdByWorkType.contains(workType)) {
            return false;
        }
        return true;
    }

    Function<PersistentPreferenceItemId, String> convertIdToString = new IdToStringFunction(this);
    private final Set<PersistentPreferenceItemId> mInactiveIds;
    private final Set<String> mInactiveIdByWorkType;
}
