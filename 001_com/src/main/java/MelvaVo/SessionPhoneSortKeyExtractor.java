/*
 * Sort key for a location phone column, built from the item's session phone number. extractValue
 * casts the row object to RosterItem before delegating.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;

class SessionPhoneSortKeyExtractor implements RosterEntryComparableExtractor {
    final ContactTableStructure owner;

    SessionPhoneSortKeyExtractor(ContactTableStructure contacttablestructure) {
        owner = contacttablestructure;
    }

    @Override
    public Comparable extract(RosterItem rosteritem) {
        // An item whose computed presence is offline yields null instead of its session phone
        // number.
        return RosterUtilities.isOffline(rosteritem.getComputedRosterPresence()) ? null : rosteritem.getSessionPhoneNumber();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
