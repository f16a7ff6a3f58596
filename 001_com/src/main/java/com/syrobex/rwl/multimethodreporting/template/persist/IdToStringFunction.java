/*
 * Guava function that maps a preference item id to its getId() string; InactiveChecker uses it to
 * build a set of id strings.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.base.Function;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;

class IdToStringFunction implements Function<PersistentPreferenceItemId, String> {
    
    public IdToStringFunction(InactiveChecker checker) {
        this.checker = checker;
    }
    
    @Override
    public String apply(PersistentPreferenceItemId input) {
        return input.getId();
    }

    final InactiveChecker checker;
}
