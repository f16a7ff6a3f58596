/*
 * Forwards any received event to resetSelection(true), forcing a reset even when the active view
 * is already selected.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class OwnerResetListener implements EventListener {
	final MultipleSelectionManager owner;

	OwnerResetListener(MultipleSelectionManager owner) {
		this.owner = owner;
	}

	@Override
	public void eventReceived(EventObject evt) {
		owner.resetSelection(true);
	}
}
