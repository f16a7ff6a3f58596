/*
 * Attached to a ToolList, it updates the cursor on every mouse move, based on the tree path under
 * the pointer.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import MelvaVo.ViewerCursors;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Shows the pan cursor over tool leaves and clears a selection the cursor has moved away from.
class TreeCursorListener extends MouseMotionAdapter {

	final ToolList tree;

	TreeCursorListener(ToolList tree) {
		this.tree = tree;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		int x = (int) e.getPoint().getX();
		int y = (int) e.getPoint().getY();
		TreePath path = tree.getPathForLocation(x, y);
		if (path == null) {
			tree.setCursor(Cursor.getDefaultCursor());
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
		if (node != null && tree.getModel().isLeaf(node)) {
			tree.setCursor(ViewerCursors.PAN_CURSOR);
			// With no selection, getMinSelectionRow returns -1, which never equals a row, so
			// clearSelection runs in that case too. A selection is kept only while the pointer is
			// over the selected row.
			if (tree.getRowForPath(path) != tree.getMinSelectionRow()) {
				tree.clearSelection();
			}
		} else {
			tree.setCursor(Cursor.getDefaultCursor());
		}
	}
}
