package com.syrobex.datamodels.signing.transferobject;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a SigningItem as its id and orders, each through its own transfer object.
 */
public class SigningItemTransferObject1 {
    private SigningItemId mItemId;
    private List mWorklistOrders;

    public SigningItemTransferObject1() {
    }

    public SigningItemTransferObject1(SigningItem item) {
        mItemId = item.getItemId();
        mWorklistOrders = new ArrayList(item.getWorklistOrders());
    }

    public SigningItem readResolve() {
        return new SigningItem(mItemId, mWorklistOrders);
    }
}
