/*
 * Starts loading every study in every selected group when the study menu item is chosen, and does
 * nothing if no search pane is found for the event. StudyLoadCallAdapter then hands the resulting
 * series on to retrieval.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StudyMenuActionListener implements ActionListener {

	final ViewerSession session;

	StudyMenuActionListener(ViewerSession session) {
		this.session = session;
	}

	public void actionPerformed(final ActionEvent evt)
	{
		SearchResultsPane searchPane = DicomSearchUtils.findSearchPane( evt );
		if ( searchPane == null ) {
			return;
		}
		
		CallListener listener = new StudyLoadCallAdapter( this, searchPane);
		LoaderUtilities.startAllCallables( RelatedSeriesMenus.getStudySelection( evt), listener);
		searchPane.repaint();
	}
}
