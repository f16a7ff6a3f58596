/*
 * Turns an item's specialties into one string, used both as sort key and as display text. The
 * specialties list must not be null.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

import java.util.Iterator;
import java.util.List;

final class SpecialtySortKeyExtractor implements RosterEntryComparableExtractor {

    @Override
    public String extract(RosterItem rosteritem) {
        final List specialties = rosteritem.getSpecialties();
        StringBuilder stringBuilder = new StringBuilder();
        String specialty;
        // Each specialty is followed by a space. Example: [Cardiology, Neurology] gives
        // "Cardiology Neurology " with a trailing space; an empty list gives "".
        for (Iterator iterator = specialties.iterator(); iterator.hasNext(); stringBuilder.append(specialty + " ")) {
            specialty = (String) iterator.next();
        }

        return stringBuilder.toString();
    }

    @Override
    public Comparable extractValue(Object obj) {
        return extract((RosterItem) obj);
    }
}
