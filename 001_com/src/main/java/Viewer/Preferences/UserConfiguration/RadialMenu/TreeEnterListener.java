package Viewer.Preferences.UserConfiguration.RadialMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//This clears the selection as soon as the cursor enters the tree.
class TreeEnterListener extends MouseAdapter {

	final ToolList tree;

	TreeEnterListener(ToolList tree) {
		this.tree = tree;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Any selection left from before the pointer entered is cleared on entry.
		tree.clearSelection();
	}

}
