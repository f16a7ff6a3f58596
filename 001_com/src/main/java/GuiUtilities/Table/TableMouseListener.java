/*
 * Mouse handler for a JTable. A right click selects the row under the cursor and shows the popup
 * menu when a menu exists and a row is selected. A plain left double click calls the subclass hook
 * mouseDoubleClicked.
 */
package GuiUtilities.Table;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;

public abstract class TableMouseListener extends MouseAdapter {
	private JPopupMenu mMenu;

	public TableMouseListener(JPopupMenu jPopupMenu) {
		mMenu = jPopupMenu;
	}

	private boolean isMenuEnabled(JTable table) {
		return (mMenu != null) && (table.getSelectedRowCount() > 0);
	}

	public void mouseClicked(MouseEvent e) {
		JTable source = (JTable) e.getComponent();
		if (SwingUtilities.isRightMouseButton(e)) {
			int row = source.rowAtPoint(new Point(e.getX(), e.getY()));
			// Keeps an existing multi-row selection when the right click lands inside it; a click
			// below the last row yields -1 and leaves the selection as it is.
			if (!ArrayUtils.contains(source.getSelectedRows(), row) && row >= 0)
				source.setRowSelectionInterval(row, row);
			if (isMenuEnabled(source)) mMenu.show(source, e.getX(), e.getY());
		}
		else if (canDoubleClick(e))
			mouseDoubleClicked();
	}

	/**
	 * Double clicks with Shift or Ctrl held do not count.
	 */
	private boolean canDoubleClick(MouseEvent e) {
		boolean ret = true;

		/* Clicks with Shift or Ctrl held down do not count */
		ret &= !(e.isShiftDown() || e.isControlDown());

		/* At least two clicks are needed */
		ret &= (e.getClickCount() >= 2);

		ret &= SwingUtilities.isLeftMouseButton(e);

		return ret;
	}

	protected abstract void mouseDoubleClicked();
}
