/*
 * Turns a left double-click on an existing row, in a table that has a selected item, into the
 * table's double-click handling for the current selection.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RosterTableMouseListener extends MouseAdapter{

	final RosterInnerTable table;

	RosterTableMouseListener(RosterInnerTable table) {
		this.table = table;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		if (e.getClickCount() != 2) {
			return;
		}
		if (!this.table.isItemSelected()) {
			return;
		}
		if (!table.rowExistsAt(e.getPoint())) {
			return;
		}

		RosterInnerTable.handleDoubleClick(this.table.context.getSelection(), e);
	}
}
