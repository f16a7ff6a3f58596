/*
 * Table Mutator that casts the edited model to RosterItem and forwards to applyValue, which is an
 * empty hook here.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.viewer.im.model.RosterItem;

public class RosterEntryMutator implements Mutator {

	public void applyValue(RosterItem entry, Object value) {
	}

	@Override
	public void setValue(Object model, Object value) {
		RosterItem entry = (RosterItem) model;
		applyValue(entry, value);
	}
}
