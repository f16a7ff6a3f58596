/*
 * Sort key for a phone column, taken from the item's first phone number only. extractValue casts
 * the row object to RosterItem.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

class PhoneSortKeyExtractor implements RosterEntryComparableExtractor {
    final ContactTableStructure owner;

    PhoneSortKeyExtractor(ContactTableStructure contacttablestructure) {
        owner = contacttablestructure;
    }

    @Override
    public Comparable extract(RosterItem rosteritem) {
        return rosteritem.getPhoneNumber1();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
