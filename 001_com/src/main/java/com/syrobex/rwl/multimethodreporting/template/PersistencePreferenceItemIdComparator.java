/*
 * Sorts persistent preference items by the natural order of the inner id returned by
 * getId().getId().
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;

import java.util.Comparator;

public class PersistencePreferenceItemIdComparator implements Comparator
{
    public int compare(PersistentPreferenceItem arg0, PersistentPreferenceItem arg1)
    {
        return arg0.getId().getId().compareTo(arg1.getId().getId());
    }

    /**
     * Bridge for the raw Comparator interface; other element types throw ClassCastException.
     */
    @Override
    public int compare(Object arg0, Object arg1)
    {
        return compare((PersistentPreferenceItem)arg0, (PersistentPreferenceItem)arg1);
    }
}
