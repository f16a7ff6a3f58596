/*
 * Shows or hides the custom slab popup as its button is toggled. When the button is selected, the
 * popup is registered with the overlay manager, positioned and shown. Its filter type and then its
 * threshold are then pushed to the callback.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OverlayToggleListener implements ActionListener {

	final PopupOverlayManager popups;
	final FilterListener callback;
	final CustomSlabButton button;

	OverlayToggleListener(CustomSlabButton button, PopupOverlayManager popups, FilterListener callback) {
		this.button = button;
		this.popups = popups;
		this.callback = callback;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (!button.isSelected()) {
			button.slabModel.setVisible(false);
			return;
		}
		popups.addPopup(button.slabModel);
		CustomSlabButton.positionPopup(popups, button.slabModel);
		button.slabModel.setVisible(true);
		callback.setFilterType(button.slabModel.getFilterType());
		callback.setThreshold(button.slabModel.getSpinnerValue());
	}

}
