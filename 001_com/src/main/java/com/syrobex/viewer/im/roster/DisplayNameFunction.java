/*
 * Untyped Guava Function that maps each RosterItem to the display name computed by
 * RosterUtilities, for use in list transforms.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.base.Function;
import com.syrobex.viewer.im.model.RosterItem;

final class DisplayNameFunction implements Function {

    public String toDisplayName(RosterItem entry) {
        return RosterUtilities.getDisplayName(entry);
    }

    @Override
    public Object apply(Object val) {
        return toDisplayName((RosterItem)val);
    }
}
