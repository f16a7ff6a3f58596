/*
 * Brightens a button's background while the mouse is over an enabled button and puts back the
 * colour captured at construction when the mouse leaves.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

class ButtonHoverListener extends MouseAdapter {
	final AbstractButton button;
	private Color normalColor;
	private Color hoverColor;
	final ButtonPanelFactory owner;

	ButtonHoverListener(final ButtonPanelFactory owner, final AbstractButton button) {
		this.owner = owner;
		this.button = button;

		normalColor = button.getBackground();
		// Both colours are fixed here, so any background set on the button later is overwritten by
		// the next exit.
		hoverColor = normalColor.brighter();
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		// A button disabled by its own click would otherwise keep the hover tint until the mouse
		// leaves.
		if(!button.isEnabled()) {
			button.setBackground(normalColor);
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		if (button.isEnabled()) {
			button.setBackground(hoverColor);
		}
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		button.setBackground(normalColor);
	}
}
