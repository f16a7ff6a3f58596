/*
 * Sort key for an email column. extract returns the item's email, and extractValue first casts the
 * untyped row object to RosterItem, so anything else fails with ClassCastException.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

class EmailSortKeyExtractor implements RosterEntryComparableExtractor {
    final ContactTableStructure owner;

    EmailSortKeyExtractor(ContactTableStructure contacttablestructure) {
        owner = contacttablestructure;
    }

    @Override
    public Comparable extract(RosterItem rosteritem) {
        return rosteritem.getEmail();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
