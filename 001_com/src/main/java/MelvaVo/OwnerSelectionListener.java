/*
 * Forwards any received event to resetSelection(false), which resets only when the active view is
 * not selected.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class OwnerSelectionListener implements EventListener {
	final MultipleSelectionManager owner;

	OwnerSelectionListener(MultipleSelectionManager owner) {
		this.owner = owner;
	}

	@Override
	public void eventReceived(EventObject evt) {
		owner.resetSelection(false);
	}
}
