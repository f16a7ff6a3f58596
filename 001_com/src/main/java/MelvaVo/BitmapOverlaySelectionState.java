/*
 * Exposes the overlay action's selected flag as a configurable value. getValue reads the action on
 * each call, so it shows both user toggles and selections made by the event listener; isEnabled
 * always returns true.
 */
package MelvaVo;

import Viewer.Util.ConfigurableValue;

import javax.swing.Action;

class BitmapOverlaySelectionState implements ConfigurableValue {

	final BitmapOverlayExtender extender;

	BitmapOverlaySelectionState(BitmapOverlayExtender extender) {
		this.extender = extender;
	}

	@Override
	public Object getValue() {
		return extender.overlayAction.getValue(Action.SELECTED_KEY);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
