/*
 * Enables or disables a related-series menu item each time its popup opens, based on the current
 * study or series selection in the search pane.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.ViewerSession;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class MenuVisibilityListener implements PopupMenuListener
{
	final boolean isStudies;
	final JMenuItem menuItem;
	final ViewerSession session;

	MenuVisibilityListener(boolean isStudies, JMenuItem menuItem, ViewerSession session)
	{
		this.isStudies = isStudies;
		this.menuItem = menuItem;
		this.session = session;
	}

	public void popupMenuCanceled( PopupMenuEvent e ) {}

	public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {}

	public void popupMenuWillBecomeVisible( PopupMenuEvent e )
	{
		List selection = isStudies ? RelatedSeriesMenus.getStudySelection( e ) : RelatedSeriesMenus.getSeriesSelection( e );

		// The item is disabled first, so a null selection leaves it off. Otherwise it is enabled
		// only when the server is enabled for the session and some selected model comes from a
		// source other than the local one.
		menuItem.setEnabled( false );
		if ( selection == null ) {
			return;
		}
		menuItem.setEnabled( RelatedSeriesMenus.hasOtherDataSource( selection, session ) );
	}
}
