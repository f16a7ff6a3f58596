/*
 * Toggles the DicomSearchPanel between criteria panels. When index 0 is selected it shows panel 1,
 * and for any other index it shows panel 0.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeToggleListener implements ActionListener {

	final DicomSearchPanel pane;

	ModeToggleListener(final DicomSearchPanel pane) {
		this.pane = pane;
	}

	public void actionPerformed(final ActionEvent event) {
		final int mode = (pane.selectedIndex == 0) ? 1 : 0;

		pane.showCriteriaPanel(mode);
	}

}// end class ModeToggleListener
