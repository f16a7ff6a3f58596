/*
 * Builds the related-series popup menu items and the actions behind them. Each item is labelled
 * and given an icon by the session's data source type: Import for a DICOMDIR source, Retrieve
 * otherwise. Each item is wired to a series or study action listener and given a popup listener
 * that enables it only when the selection holds models from another data source. Series retrieval
 * keeps only such models, updates the search pane, and runs a series search whose partial results
 * are requested for immediate loading. The selection helpers return an empty list when no search
 * pane is found for the event.
 */
package com.syrobex.viewer.dicomsearch;

import static com.syrobex.viewer.export.dicomdir.DicomDirSourceFactory.DICOMDIR_SOURCE_TYPE;

import DataStructures.CollectionUtilities;

import MelvaVo.ViewerIconLoader;

import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceType;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

public class RelatedSeriesMenus
{
	
	public static void addSeriesMenuItem( JPopupMenu parent, ViewerSession session)
	{
		ActionListener action = new SeriesMenuActionListener( session );
		DataSourceType type = getSelectedDataSource(session);
		final JMenuItem menuItem = new JMenuItem( menuLabel(type, "series"), menuIcon( type) );
		menuItem.addActionListener( action );
		parent.add( menuItem );
		// The item must already be added to parent here, because getPopupMenu reads the item's
		// parent; registering the listener before add would find no popup menu.
		getPopupMenu(menuItem).addPopupMenuListener(createPopupListener(menuItem, false, session));
	}

	public static void addStudyMenuItem( JPopupMenu parent, ViewerSession session)
	{
		ActionListener action = new StudyMenuActionListener( session );
		DataSourceType type = getSelectedDataSource(session);
		final JMenuItem menuItem = new JMenuItem( menuLabel(type, "studies"), menuIcon( type) );
		menuItem.addActionListener( action );
		parent.add( menuItem );
		getPopupMenu(menuItem).addPopupMenuListener(createPopupListener(menuItem, true, session));
	}

	private static DataSourceType getSelectedDataSource(ViewerSession session) {
		DataSource dataSource = session.getDataSource();
		// A session without a data source yields null, which menuLabel and menuIcon treat like any
		// non-DICOMDIR type.
		return dataSource != null ? dataSource.getType() : null; 
	}

	private static String menuLabel(DataSourceType type, final String noun) {
		// This is an identity comparison against the shared DICOMDIR type constant. For example, a
		// DICOMDIR session gets "Import series" and any other gets "Retrieve series".
		if ( type == DICOMDIR_SOURCE_TYPE ) {
			return "Import "+noun;
		} else {
			return "Retrieve "+noun;
		}
	}

	private static ImageIcon menuIcon(DataSourceType type ) {
		if ( type == DICOMDIR_SOURCE_TYPE ) {
			return ViewerIconLoader.loadIcon( "status_local.png");
		} else {
			return ViewerIconLoader.loadIcon( TransferStatus.RECEIVING.getIconName() );
		}
	}
	
	/**
	 * Returns true when the model's data source differs from the manager's local data source. It
	 * also returns true when there is no local data source at all, in which case every model
	 * counts as other.
	 */
	static boolean isOtherDataSource( DataModel model ) {
		DataSource dataSource = (DataSource) model.getProperty( DataSource.dataSourceProperty );
		DataSource currentQueryDataSource = DataSourceManager.getInstance().getDataSourceManager().getLocalDataSource();
		if ( currentQueryDataSource == null ) { return true; }
		return !currentQueryDataSource.equals( dataSource );
	}
	
	static boolean hasOtherDataSource( List models, ViewerSession session ) {
		// With the server disabled, any selection counts as having no other source, so the menu
		// item stays disabled. An empty list also gives false.
		if(session.isServerEnabled()) {
			for (Iterator iter = models.iterator(); iter.hasNext();) {
				DataModel model = (DataModel) iter.next();
				if ( isOtherDataSource( model ) ) return true;
			}
			return false;
		}
		return false;
	}

	private static PopupMenuListener createPopupListener( final JMenuItem menu, final boolean isStudies, final ViewerSession session) {
		return new MenuVisibilityListener( isStudies, menu, session );
	}
	
	@SuppressWarnings( "unchecked" )
	static void retrieveSeries(SearchResultsPane searchPane, List selection, ViewerSession session) {
		
		// The transformer maps local-source models to null for collectIgnoreNull to leave out, so
		// only models from other sources are retrieved.
		List series = CollectionUtilities.collectIgnoreNull( selection, new RetrievableFilterTransformer() );
		searchPane.updateDataSource(series);
		CompositeCallListener listener = new SeriesRetrieveCallAdapter(session);
		// SeriesRetrieveCallAdapter requests each finished series for immediate loading and logs
		// one message at the end if any series failed.
		SeriesSearchController.runSearch(session, series, listener );
		searchPane.repaint();
	}
	
	static void selectSeries(DataModel obj) {
		// Asks the data source manager's model to load the series at once, keyed by its study and
		// series instance UIDs.
		DataSourceManager.getInstance().getDataSourceManager().getModel().requestImmediate( (String) obj.getProperty( DicomAttribute.StudyInstanceUID), (String) obj.getProperty( DicomAttribute.SeriesInstanceUID) );
	}
	
	static List getSeriesSelection( final EventObject object) {
		final SearchResultsPane searchResultsPane = DicomSearchUtils.findSearchPane(object);
		if ( searchResultsPane == null ) return Collections.EMPTY_LIST;
		// Series selections are grouped, and only the first item of each group is used; the study
		// selection below takes every item of every group.
		return searchResultsPane.getDetailSelections().getFirstItems();
	}

	static List getStudySelection( final EventObject object) {
		SearchResultsPane searchResultsPane = DicomSearchUtils.findSearchPane( object );
		if ( searchResultsPane == null ) return Collections.EMPTY_LIST;
		return searchResultsPane.getMasterSelections().getAllItems();
	}

	private static JPopupMenu getPopupMenu(final JMenuItem menuItem) {
		final Container parent = menuItem.getParent();
		if(parent instanceof JPopupMenu){
			return (JPopupMenu)parent;
		}
		return null;
	}


}
