/*
 * Sort key for a department column. extract returns the item's department, and extractValue first
 * casts the untyped row object to RosterItem, so anything else fails with ClassCastException.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

class DepartmentSortKeyExtractor implements RosterEntryComparableExtractor {
    final ContactTableStructure owner;

    DepartmentSortKeyExtractor(ContactTableStructure contacttablestructure) {
        owner = contacttablestructure;
    }

    @Override
    public Comparable extract(RosterItem rosteritem) {
        return rosteritem.getDepartment();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
