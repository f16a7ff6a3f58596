/*
 * Converts an Owner to its owner type name and its id, and back again, with the type rebuilt by
 * OwnerType.fromString.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;

/**
 * Carries an Owner as its type name and id.
 */
public class OwnerTransferObject1 {

    private String mOwnerType;
    private String mOwnerId;

    public OwnerTransferObject1() {
    }

    public OwnerTransferObject1(Owner owner) {
        // A null owner type is sent as null and comes back as null. The owner itself must not be
        // null, or this line throws NullPointerException.
        mOwnerType = owner.getOwnerType() == null ? null : owner.getOwnerType().getName();
        mOwnerId = owner.getOwnerId();
    }

    public Owner readResolve() {
        return new Owner(mOwnerType == null ? null : OwnerType.fromString(mOwnerType), mOwnerId);
    }
}
