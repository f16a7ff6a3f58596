/*
 * Decides whether two stored preference item contents count as equal.
 */
package com.syrobex.preferences.persistence;

public interface PreferenceItemComparator {
    public boolean equalItems(Object preferenceItem1, Object preferenceItem2);
}
