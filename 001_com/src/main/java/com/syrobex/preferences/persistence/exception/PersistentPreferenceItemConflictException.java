package com.syrobex.preferences.persistence.exception;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;

/**
 * The stored item is not the one the change was based on (changed, deleted, or the id taken). When
 * known, the item as stored comes with the exception.
 */
public class PersistentPreferenceItemConflictException extends PreferenceItemRepositoryException {
    private final PersistentPreferenceItem mStoredItem;

    public PersistentPreferenceItemConflictException() {
        this((String) null);
    }

    public PersistentPreferenceItemConflictException(String message) {
        super(message);
        mStoredItem = null;
    }

    public PersistentPreferenceItemConflictException(PersistentPreferenceItem storedItem) {
        super("Conflict with stored item " + storedItem);
        mStoredItem = storedItem;
    }

    /**
     * @return the item as stored, or null when not known
     */
    public PersistentPreferenceItem getStoredItem() {
        return mStoredItem;
    }
}
