/*
 * Handles right-button releases on the roster table. A release inside a visible popup hides it, a
 * release on the row that opened the popup activates that row, and any other release updates the
 * row under the pointer.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class PopupReleaseHandler extends MouseAdapter {
	PopupReleaseHandler(RosterInnerTable jt) {
		this.table = jt;
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		if (!SwingUtilities.isRightMouseButton(me)) {
			return;
		}

		if (table.popupMenu.isVisible() && table.popupMenu.getBounds().contains(me.getPoint())) {
			table.hidePopup();
			return;
		}

		if (table.popupMenu.isVisible() && table.popupRow == table.rowAtPoint(me.getPoint())) {
			table.activatePopupRow();
			return;
		}

		table.updateRowUnderPoint(me.getPoint());
	}

	final RosterInnerTable table;
}
