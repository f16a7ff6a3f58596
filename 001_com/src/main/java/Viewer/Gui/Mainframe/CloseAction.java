/*
 * Swing action that, when fired, resets the owning search frame's content by calling its
 * initContent method.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
	final SearchFrame owner;

	CloseAction(SearchFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		owner.initContent();
	}
}
