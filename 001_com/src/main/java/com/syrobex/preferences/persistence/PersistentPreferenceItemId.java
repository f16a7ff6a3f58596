package com.syrobex.preferences.persistence;

/**
 * The key under which a preference item is persisted; equal ids name the same item.
 */
public class PersistentPreferenceItemId {
    private final String mId;

    public PersistentPreferenceItemId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public boolean equals(Object obj) {
        return obj instanceof PersistentPreferenceItemId
                && (mId == null ? ((PersistentPreferenceItemId) obj).mId == null
                        : mId.equals(((PersistentPreferenceItemId) obj).mId));
    }

    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String toString() {
        return mId;
    }
}
