/*
 * On mouse release over the inner divider, stores that divider's position as a width ratio.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DividerReleaseListener extends MouseAdapter {
	final PreviewSplitPane owner;

	DividerReleaseListener(PreviewSplitPane owner) {
		this.owner = owner;
	}
	@Override
	public void mouseReleased(MouseEvent event) {
		owner.saveDividerRatio();
	}
}
