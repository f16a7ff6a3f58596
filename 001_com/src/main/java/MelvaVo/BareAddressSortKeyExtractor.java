/*
 * Supplies a roster item's bare address as its sort key. extractValue casts the row object to
 * RosterItem and delegates to extract.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

final class BareAddressSortKeyExtractor implements RosterEntryComparableExtractor {
    @Override
    public String extract(RosterItem rosteritem) {
        return rosteritem.getBareAddress();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
