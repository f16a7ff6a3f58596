/*
 * Supplies the currently chosen roster entry; the actions treat a null result as no selection.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

public interface RosterEntryHolder {

	RosterItem getEntry();
}
