/*
 * Wraps the PACS id string of a report to sign as a value. Equality and the hash follow that
 * string, with two null ids equal.
 */
package com.syrobex.datamodels.signing;

/**
 * A report to sign identified by its id on the PACS.
 */
public class PacsSigningItemId implements SigningItemId {
    private final String mId;

    public PacsSigningItemId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /**
     * Uses instanceof, so an instance of a subclass with the same id also counts as equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof PacsSigningItemId
                && (mId == null ? ((PacsSigningItemId) obj).mId == null : mId.equals(((PacsSigningItemId) obj).mId));
    }

    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String toString() {
        // Uses the runtime class name, so a subclass prints under its own name.
        return getClass().getSimpleName() + "[" + mId + "]";
    }
}
