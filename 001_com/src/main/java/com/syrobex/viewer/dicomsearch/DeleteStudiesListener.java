/*
 * Handles the delete-studies menu action. It starts callables for every selected study and leaves
 * grouping, confirmation and deletion to a DeleteStudiesCallListener.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * deleting a bunch of studies
 */
final class DeleteStudiesListener implements ActionListener
{
	final ViewerSession session;

	DeleteStudiesListener(ViewerSession theViewerSession) {
		session = theViewerSession;
	}

	///CLOVER:OFF
	@Override
	public void actionPerformed(ActionEvent e)
	{
		SearchResultsPane searchPane = DicomSearchUtils.findSearchPane(e);
		// With no search pane there is nowhere to report to, so the action is dropped.
		if (searchPane == null)
		{
			return;
		}
		DeleteStudiesCallListener rightTool = new DeleteStudiesCallListener(this, searchPane);
		LoaderUtilities.startAllCallables(CacheDeleteMenus.getStudySelection(e).getAllItems(), rightTool);
	}
}
