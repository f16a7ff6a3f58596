/*
 * Enables the panel's search button while the watched criteria report themselves valid and
 * disables it otherwise, applying each change as it arrives.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.ValidityChangeListener;

class SearchButtonValidityListener implements ValidityChangeListener {

	final DicomSearchPanel pane;

	SearchButtonValidityListener(final DicomSearchPanel pane) {
		this.pane = pane;
	}

	public void validityChanged(final Object source, final boolean valid) {
		pane.searchButton.setEnabled(valid);
	}

}// end class SearchButtonValidityListener
