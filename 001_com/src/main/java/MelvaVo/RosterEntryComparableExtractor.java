/*
 * A ComparableExtractor that pulls a sortable value out of a single roster entry.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.im.model.RosterItem;

public interface RosterEntryComparableExtractor extends ComparableExtractor {
	Comparable extract(RosterItem entry);
}
