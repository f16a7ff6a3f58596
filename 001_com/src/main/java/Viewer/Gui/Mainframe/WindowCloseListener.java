/*
 * When the window is asked to close, resets the owning search frame's content by calling
 * initContent.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
	final SearchFrame owner;

	WindowCloseListener(SearchFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent evt) {
		owner.initContent();
	}
}
