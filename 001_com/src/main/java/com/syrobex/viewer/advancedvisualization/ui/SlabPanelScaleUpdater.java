/*
 * Lets the resolution manager rescale a slabbing panel. Each update forwards the scale factor to
 * the panel and ignores the component argument. The updater gives the SlabbingPanel class as its
 * id.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class SlabPanelScaleUpdater implements ResolutionManagerComponentUpdater {
	final SlabbingPanel panel;

	SlabPanelScaleUpdater(SlabbingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void updateComponent(JComponent component, ScaleFactor factor) {
		panel.rescale(factor);
	}

	@Override
	public Object getUpdaterId() {
		return SlabbingPanel.class;
	}
}
