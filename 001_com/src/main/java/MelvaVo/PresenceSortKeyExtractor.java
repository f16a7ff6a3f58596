/*
 * Uses the item's computed presence directly as its sort key. The override compiles because
 * RosterPresence is Comparable.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;

final class PresenceSortKeyExtractor implements RosterEntryComparableExtractor {
    @Override
    public RosterPresence extract(RosterItem rosteritem) {
        return rosteritem.getComputedRosterPresence();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
