/*
 * Handles the delete-series menu action by collecting the series groups selected in the event's
 * search pane and passing them to confirmAndDelete, which may ask the user before queuing the
 * deletion.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Deletes the selected series; does nothing if no search pane is found.
 */
final class DeleteSeriesListener implements ActionListener
{
	final ViewerSession session;

	DeleteSeriesListener(ViewerSession theViewerSession) {
		session = theViewerSession;
	}

	///CLOVER:OFF
	@Override
	public void actionPerformed(ActionEvent e)
	{
		SearchResultsPane searchPane = DicomSearchUtils.findSearchPane(e);
		if (searchPane == null)
		{
			return;
		}
		List searchResults = CacheDeleteMenus.getSeriesSelection(e).getLists();
		CacheDeleteMenus.confirmAndDelete(searchPane, searchResults, session);
	}			
}
