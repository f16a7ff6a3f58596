/*
 * Opens the roster table's popup when the right button is pressed over a row. It first makes sure
 * that row is selected, then records it in popupRow, which PopupReleaseHandler compares against.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

class PopupRowSelectHandler extends MouseAdapter {
	PopupRowSelectHandler(RosterInnerTable jt) {
		this.table = jt;
	}

	@Override
	public void mousePressed(MouseEvent me) {
		if (!SwingUtilities.isRightMouseButton(me)) {
			return;
		}

		if (!table.rowExistsAt(me.getPoint())) {
			return;
		}

		int row = table.rowAtPoint(me.getPoint());
		ListSelectionModel model = table.getSelectionModel();

		Set<Integer> selectedRowIndices = new HashSet<Integer>();
		for (int selected : table.getSelectedRows()) {
			selectedRowIndices.add(selected);
		}

		// An already-selected row leaves a multi-row selection intact; otherwise the selection is
		// replaced by this row alone.
		if (!selectedRowIndices.contains(row)) {
			model.setSelectionInterval(row, row);
		}
		// The previous popup is hidden before a new menu replaces it in popupMenu.
		table.hidePopup();
		table.popupRow = table.rowAtPoint(me.getPoint());
		table.popupMenu = table.popupProvider.createPopupMenu();
		table.popupMenu.show(table, me.getX(), me.getY());
	}

	final RosterInnerTable table;
}
