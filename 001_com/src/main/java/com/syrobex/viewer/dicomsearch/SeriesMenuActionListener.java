/*
 * Runs series retrieval for the selected series when the menu item is chosen, and does nothing if
 * the event cannot be traced to a search results pane.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesMenuActionListener implements ActionListener {
	final ViewerSession session;

	SeriesMenuActionListener(ViewerSession session) {
		this.session = session;
	}

	public void actionPerformed( final ActionEvent evt)
	{
		SearchResultsPane searchPane = DicomSearchUtils.findSearchPane( evt );
		if ( searchPane == null ) {
			return;
		}
		// Only the first item of each selected group is retrieved.
		RelatedSeriesMenus.retrieveSeries( searchPane, RelatedSeriesMenus.getSeriesSelection( evt), session );
	}
}
