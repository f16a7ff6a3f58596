/*
 * Forwards a mouse click on some other component, here an option row's label, to a button, so
 * clicking the label acts like pressing that button.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

class ButtonClickAdapter extends MouseAdapter {
	final AbstractButton button;
	final LockedSessionWindow owner;
	
	ButtonClickAdapter(LockedSessionWindow owner, AbstractButton button) {
		this.owner = owner;
		this.button = button;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		button.doClick();
	}
}
