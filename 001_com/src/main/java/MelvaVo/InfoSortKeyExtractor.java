/*
 * Wraps each item in a new RosterEntrySortKey, so sorting follows that key's ordering.
 * extractValue casts the row object to RosterItem.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

final class InfoSortKeyExtractor implements RosterEntryComparableExtractor {
    @Override
    public Comparable extract(RosterItem rosteritem) {
        return new RosterEntrySortKey(rosteritem);
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
