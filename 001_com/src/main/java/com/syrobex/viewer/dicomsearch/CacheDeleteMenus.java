package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.IconLoader;

import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import com.syrobex.viewer.datasource.DataSource;

import java.awt.Container;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.collections.Transformer;

/**
 * Menu items for deleting series and studies from the local cache.
 */
public class CacheDeleteMenus
{
	static Transformer seriesUidTransformer = new SeriesUidTransformer();

	/**
	 * Adds the item that deletes the selected series to the menu.
	 */
	public static void addDeleteSeriesItem(JPopupMenu menu, ViewerSession viewerSession)
	{
		//deletion based on result selection
		DeleteSeriesListener deleteSeries = new DeleteSeriesListener(viewerSession);
		menu.addSeparator();
		JMenuItem mnuDeleteSeries = new JMenuItem("Delete cached series", IconLoader.loadIcon("local_delete.png"));
		mnuDeleteSeries.addActionListener(deleteSeries);
		menu.add(mnuDeleteSeries);
		// The popup listener is attached to the item's parent, so the item must be added to the
		// menu first; otherwise getPopupMenu returns null.
		getPopupMenu(mnuDeleteSeries).addPopupMenuListener(createMenuListener(mnuDeleteSeries, false, viewerSession));
	}

	///CLOVER:OFF
	/**
	 * Invoke the deletion and only proceed if the user consents.
	 *
	 * @param pane will be repaint()-ed when files actually deleted
	 * @param lists lists of series DataModels, one list per series
	 */
	static void confirmAndDelete(SearchResultsPane pane, List lists, ViewerSession viewerSession)
	{
		// Without local-delete permission nothing happens and no dialog is shown.
		if (!viewerSession.isLongTermCachingAllowed())
		{
			return;
		}
		int countDeletable = countDeletable(lists, viewerSession);
		// Confirmation is asked only when some series exist only locally; series also held
		// remotely are deleted without asking.
		if (countDeletable != 0)
		{
			String many = "The";
			// For example, 2 local-only series out of 5 selected gives "One or more of the"
			// instead of "The".
			if (countDeletable != lists.size())
			{
				many = "One or more of the";
			}
			String strMessage = many + " selected series are not available on any of the " +
			"searched \nremote data sources, so you may not be able to view it again.\n\n" +
			"Are you sure you want to delete them from your local cache?";
			if (JOptionPane.YES_OPTION != MultiMonitorOptionDialog.showConfirmDialog(pane, strMessage, "Deletion Confirmation",
			JOptionPane.YES_NO_OPTION))
			{
				return;
			}				
		}
		// The deletion runs through the event-thread invoker, and its result is dropped through
		// the null listener.
		CallableUtilities.execute(new DeleteSeriesCallable(lists, pane), CallListener.NULL_LISTENER, Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Adds the item that deletes the selected studies to the menu.
	 */
	public static void addDeleteStudiesItem(JPopupMenu menu, ViewerSession viewerSession)
	{
		DeleteStudiesListener deleteStudies = new DeleteStudiesListener(viewerSession);
		//deleting studies
		menu.addSeparator();
		JMenuItem mnuDeleteStudies = new JMenuItem("Delete cached studies", IconLoader.loadIcon("local_delete.png"));
		mnuDeleteStudies.addActionListener(deleteStudies);
		menu.add(mnuDeleteStudies);
		// As with series, the item must already be in the menu so its parent is the popup.
		getPopupMenu(mnuDeleteStudies).addPopupMenuListener(createMenuListener(mnuDeleteStudies, true, viewerSession));
	}

	/**
	 * @param seriesInfoList
	 * @return true if the series in seriesInfoList resolve to a location
	 * of LOCAL or LOCAL_AND_REMOTE
	 */
	static boolean isDeletable(List seriesInfoList)
	{
		// The true argument is passed through to the location check for the default data source.
		TransferStatus tranferStatus = 
			DicomSearchUtils.resolveLocationFromList(DataSourceManager.getInstance().getDataSourceManager().getLocalDataSource(), seriesInfoList, true);
		if (tranferStatus == TransferStatus.LOCAL || tranferStatus == TransferStatus.LOCAL_AND_REMOTE)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as one list is deletable; with no permission, or with an empty list of
	 * lists, it returns false.
	 */
	static boolean anyDeletable(List seriesInfoLists, ViewerSession viewerSession)
	{
		if (!viewerSession.isLongTermCachingAllowed())
		{
			return false;
		}
		for (Iterator iter = seriesInfoLists.iterator(); iter.hasNext(); )
		{
			List seriesInfoList = (List)iter.next();
			if (isDeletable(seriesInfoList))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts the lists whose series are only available locally.
	 * 
	 * @param seriesInfoLists
	 * @return the number of lists that resolve to LOCAL
	 */
	private static int countDeletable(List seriesInfoLists, ViewerSession viewerSession)
	{
		int countDeletable = 0;
		
		DataSource defaultDataSource = 
			DataSourceManager.getInstance().getDataSourceManager().getLocalDataSource();
		for (Iterator iter = seriesInfoLists.iterator(); iter.hasNext(); )
		{
			List seriesInfoList = (List)iter.next();
			// Counts only lists that resolve to LOCAL, not to LOCAL_AND_REMOTE; these are the
			// series that a delete could lose for good.
			if (TransferStatus.LOCAL == DicomSearchUtils.resolveLocationFromList(defaultDataSource, seriesInfoList, true))
			{
				++countDeletable;
			}
		}
		return countDeletable;
	}

	/**
	 * Creates a listener that enables the menu item only when the
	 * study or series selection holds something deletable.
	 */
	private static PopupMenuListener createMenuListener(JMenuItem mnuDeleteSeries, boolean isStudies,
		ViewerSession viewerSession)
	{
		return new DeleteMenuEnabler(isStudies, mnuDeleteSeries, viewerSession);
	}

	/**
	 * @param event fed by a popup menu
	 * @return the detail selections of the search pane, or an empty group if there is no pane
	 */
	static SearchResultGroups getSeriesSelection(EventObject event)
	{
		SearchResultsPane searchPane = DicomSearchUtils.findSearchPane(event);
		if (searchPane == null)
		{
			// An empty group keeps callers free of null checks when no search pane is found.
			return new SearchResultGroups(Collections.EMPTY_LIST);
		}
		return searchPane.getDetailSelections();
	}

	/**
	 * @param event fed by a popup menu
	 * @return the master selections of the search pane, or an empty group if there is no pane
	 */
	static SearchResultGroups getStudySelection(EventObject event)
	{
		SearchResultsPane searchPane = DicomSearchUtils.findSearchPane(event);
		if (searchPane == null)
		{
			return new SearchResultGroups(Collections.EMPTY_LIST);
		}
		return searchPane.getMasterSelections();
	}

	/**
	 * @param menuItem some component
	 * @return the parent of menuItem if it is a JPopupMenu, else null
	 */
	private static JPopupMenu getPopupMenu(JMenuItem menuItem)
	{
		JPopupMenu menu = null;
		Container parent = menuItem.getParent();
		if (parent instanceof JPopupMenu)
		{
			menu = (JPopupMenu)parent;
		}
		return menu;
	}
}
