/*
 * Turns a PacsSigningItemId into its id string and, through readResolve, builds a new id from that
 * string.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.syrobex.datamodels.signing.PacsSigningItemId;

/**
 * Carries a PacsSigningItemId as its id.
 */
public class PacsSigningItemIdTransferObject1 {
    private String mId;

    public PacsSigningItemIdTransferObject1() {
    }

    /**
     * The id must not be null, since its getId is called at once.
     */
    public PacsSigningItemIdTransferObject1(PacsSigningItemId id) {
        mId = id.getId();
    }

    /**
     * Builds a new PacsSigningItemId from the stored string; on an instance made by the
     * no-argument constructor and never filled, that string is null.
     */
    public PacsSigningItemId readResolve() {
        return new PacsSigningItemId(mId);
    }
}
