/*
 * Keeps a delete menu item's enabled state in step with the selection: just before the popup
 * shows, it reads the study or series selection from the event's search pane and enables the item
 * only if some group is deletable.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.ViewerSession;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * registered with various clients of addDeleteStudiesItem and addDeleteSeriesItem
 */
final class DeleteMenuEnabler implements PopupMenuListener
{
	final boolean deleteStudies;
	final JMenuItem   menuItem;
	final ViewerSession session;

	DeleteMenuEnabler(boolean isStudy, JMenuItem menuItem, ViewerSession theViewerSession) {
		this.deleteStudies   = isStudy;
		this.menuItem        = menuItem;
		session = theViewerSession;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		SearchResultGroups detailSelections = null;
		if (deleteStudies)
		{
			detailSelections = CacheDeleteMenus.getStudySelection(e);
		}
		else
		{
			detailSelections = CacheDeleteMenus.getSeriesSelection(e);
		}
		// No search pane gives an empty list, so the item is disabled; anyDeletable also returns
		// false whenever long-term caching is off.
		menuItem.setEnabled(CacheDeleteMenus.anyDeletable(detailSelections.getLists(), session));
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}
}
