package com.syrobex.preferences.persistence;

import java.util.Collection;

/**
 * Keeps track of which persistent items carry a flag.
 */
public interface ListItemRepository {


    /**
     * Returns the ids of the flagged items.
     */
    Collection getFlaggedItems();

    /**
     * Sets the flaggedItems flag. If false then the item will be removed from the set of flagged items.
     *
     * @param persistentPreferenceItem
     * @param isFlaggedItem
     */
    void setFlag(PersistentPreferenceItem persistentPreferenceItem, boolean isFlaggedItem);

}
