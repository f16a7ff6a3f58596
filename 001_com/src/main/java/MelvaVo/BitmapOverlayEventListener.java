/*
 * Marks the overlay action as selected whenever an event arrives. BitmapOverlayExtender registers
 * it for WorkflowActionEvent, so every such event reselects the action, whatever it contains.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

import javax.swing.Action;

class BitmapOverlayEventListener implements EventListener {

	final BitmapOverlayExtender extender;

	BitmapOverlayEventListener(BitmapOverlayExtender extender) {
		this.extender = extender;
	}

	@Override
	public void eventReceived(EventObject event) {
		extender.overlayAction.putValue(Action.SELECTED_KEY, true);
	}
}
