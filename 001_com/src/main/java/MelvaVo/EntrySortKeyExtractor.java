/*
 * Builds a new RosterPresenceSortKey for each item, so the entry column sorts by that key's
 * ordering. extractValue casts the row object to RosterItem.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

final class EntrySortKeyExtractor implements RosterEntryComparableExtractor {
    @Override
    public RosterPresenceSortKey extract(RosterItem rosteritem) {
        return new RosterPresenceSortKey(rosteritem);
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
