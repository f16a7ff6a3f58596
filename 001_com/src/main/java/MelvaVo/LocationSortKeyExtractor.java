/*
 * Sort key for a location column, built from the item's session location. extractValue casts the
 * row object to RosterItem before delegating.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;

class LocationSortKeyExtractor implements RosterEntryComparableExtractor {
    final ContactTableStructure owner;

    LocationSortKeyExtractor(ContactTableStructure contacttablestructure) {
        owner = contacttablestructure;
    }

    @Override
    public Comparable extract(RosterItem rosteritem) {
        // An item whose computed presence is offline yields null instead of its session location.
        return RosterUtilities.isOffline(rosteritem.getComputedRosterPresence()) ? null : rosteritem.getSessionLocation();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
