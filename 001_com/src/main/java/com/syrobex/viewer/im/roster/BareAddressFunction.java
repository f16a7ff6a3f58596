/*
 * Adapts Guava's untyped Function so each RosterItem maps to its bare address; apply casts its
 * input to RosterItem.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.base.Function;
import com.syrobex.viewer.im.model.RosterItem;

final class BareAddressFunction implements Function {

    public String toBareAddress(RosterItem entry) {
        return entry.getBareAddress();
    }

    @Override
    public Object apply(Object val) {
        return toBareAddress((RosterItem)val);
    }
}
