/*
 * Resolution-manager callback for the control's scroll pane. When the reported scale factor
 * differs from the stored one, it stores the new factor and rebuilds the panel with the existing
 * model. Equal factors return early without a rebuild.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class ComparisonUpdater implements ResolutionManagerComponentUpdater {

	final ComparisonActionControl control;

	ComparisonUpdater(final ComparisonActionControl control) {
		this.control = control;
	}

	@Override
	public void updateComponent(final JComponent component, final ScaleFactor scaleFactor) {
		if (control.scaleFactor.equals(scaleFactor)) {
			return;
		}
		control.scaleFactor = scaleFactor;
		control.buildPanel(control.model, scaleFactor);
	}

	@Override
	public Object getUpdaterId() {
		return ComparisonActionControl.class;
	}
}
