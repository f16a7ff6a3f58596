/*
 * Shared helpers for the DICOM search results: canned status messages with same-size icons,
 * conversion of search columns to table column descriptions, and lookups of models by series UID,
 * data source or patient. They also decide where a study or series lives. resolveModelLocation
 * checks the request scheduler first, then the study/series index, then optionally the disk store,
 * to give RECEIVING, WAITING, LOCAL, REMOTE or LOCAL_AND_REMOTE. The class also builds the study
 * and series popup menus, whose action commands a single listener tells apart, and classifies
 * session and search failures.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Table.DataModelTableModel;
import GuiUtilities.Table.TableSorter;
import GuiUtilities.Util.StatusMessage;

import MelvaVo.EventFrameLookup;
import MelvaVo.MenuLabels;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.user.SessionException;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.SeriesRequestScheduler;
import com.syrobex.viewer.dicomstorage.DicomStorage;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException.FailureType;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.apache.commons.collections.Transformer;

public class DicomSearchUtils {
	private static final String LAST_SEARCH_TIME_ICON_PATH = "/Viewer/Gui/Icons/last_search_time.png";

	/**
	 * Static fields initialise in textual order, so this must stay above the status fields and
	 * above any warningStatus call that reads it; declared later, it would still be null when they
	 * are built.
	 */
	static final Dimension ICON_SIZE = new Dimension(22, 22);

	/**
	 * A transparent icon rather than none gives an empty status the same icon size as the other
	 * messages.
	 */
	static final StatusMessage EMPTY_STATUS = new StatusMessage("", createBlankIcon());

	private static ImageIcon createBlankIcon() {
		return new ImageIcon(RenderingUtilities.createTransparentImage(ICON_SIZE.width, ICON_SIZE.height));
	}

	static final StatusMessage SEARCH_DONE_STATUS = new StatusMessage("Search done", "/Viewer/Gui/Icons/ok.png",
			ICON_SIZE);

	static final StatusMessage NO_SOURCE_STATUS = warningStatus("Please select a source to query");

	static final StatusMessage NO_RESULTS_STATUS = warningStatus("No results found");

	static final StatusMessage TRUNCATED_STATUS = warningStatus("Search results are truncated");

	static final StatusMessage RESTRICTED_ACCESS_STATUS = 
		warningStatus("You have restricted access to patient studies." +
				" To grant yourself access to patient studies, use the Break-Glass feature.");
	
	static final StatusMessage SEARCHING_STATUS = new StatusMessage("Searching...", "/Viewer/Gui/Icons/search.png",
			ICON_SIZE);

	static final String LIST_STUDIES_FOR_PATIENT = "List all studies for patient";

	/**
	 * Keeps, in input order, only the columns built with an extractor. Columns that read their own
	 * property directly, such as LOCATION, are dropped. The input list is not modified.
	 */
	public static List filterFetchableColumns(final List columns) {
		final List fetchedColumns = new ArrayList();

		Iterator iter = columns.iterator();
		while (iter.hasNext()) {
			final SearchColumn column = (SearchColumn) iter.next();

			if (column.hasFetcher()) {
				fetchedColumns.add(column);
			}
		}

		return fetchedColumns;
	}

	/**
	 * Each column maps to its description in order. The array passed to toArray is sized from the
	 * input so that the result comes back typed as ColumnDescription[].
	 */
	public static ColumnDescription[] toColumnDescriptions(final List searchColumns) {
		final List columns = CollectionUtilities.collect(searchColumns, new ColumnDescriptionTransformer());

		final ColumnDescription[] columnArray = new ColumnDescription[searchColumns.size()];
		return (ColumnDescription[]) columns.toArray(columnArray);
	}

	/**
	 * Linear scan that returns the first model whose SeriesInstanceUID equals seriesUid, or null.
	 * seriesUid must not be null, because equals is called on it.
	 */
	static DataModel findBySeriesUid(final List models, final String seriesUid) {
		final Iterator iter = models.iterator();

		while (iter.hasNext()) {
			final DataModel model = (DataModel) iter.next();
			if (seriesUid.equals(model.getProperty(DicomAttribute.SeriesInstanceUID))) {
				return model;
			}
		}

		return null;
	}

	/**
	 * The model must carry a data source property; otherwise getDataSource returns null and this
	 * call dereferences it.
	 */
	static SearchTaskFactory getSearchSource(final DataModel model) {
		return getDataSource(model).getSearchSource();
	}

	public static DataSource getDataSource(final DataModel model) {
		return (DataSource) model.getProperty(DataSource.dataSourceProperty);
	}

	/**
	 * Runs DataSourceModelFinder over every result list and keeps only the non-null hits. This
	 * gives at most one model per list, the first model in that list that came from the source.
	 */
	public static List findModelsForSource(final SearchResultGroups results, final DataSource source) {
		final Transformer finder = new DataSourceModelFinder(source);

		return CollectionUtilities.collectIgnoreNull(results.getLists(), finder);
	}

	/**
	 * Converts the view row to a model row through the TableSorter, so the model returned is
	 * correct after sorting. The table's model must be a TableSorter that wraps a
	 * DataModelTableModel.
	 */
	static DataModel getRowModel(final JTable resultsTable, final int row) {
		final TableSorter sortingTableModel = (TableSorter) resultsTable.getModel();
		final DataModelTableModel tableModel = (DataModelTableModel) sortingTableModel.getTableModel();
		return tableModel.getRow(sortingTableModel.modelIndex(row));
	}

	/**
	 * Walks up from the event source to the enclosing SearchResultsPane. When the event did not
	 * come from inside one, it logs and returns null, so callers must check for null.
	 */
	public static SearchResultsPane findSearchPane(final EventObject event) {
		final SearchResultsPane pane = (SearchResultsPane) EventFrameLookup.findAncestorOfSource(event,
				SearchResultsPane.class);
		if (pane == null) {
			Log.error("Could not find DicomSearchPane. No action taken.");
			return null;
		}

		return pane;
	}

	/**
	 * Gathers the distinct non-null PatientIDs of the models (the set drops duplicates) and builds
	 * one patient match over all of them.
	 */
	public static Match findPatientMatch(final List models) {
		final Set pids = new HashSet();
		final Iterator rowIter = models.iterator();

		while (rowIter.hasNext()) {
			final DataModel model = (DataModel) rowIter.next();
			final String pid = (String) model.getProperty(DicomAttribute.PatientID);
			if (pid != null) {
				pids.add(pid);
			}
		}

		return LoaderUtilities.buildPatientIdsMatch(pids);
	}

	/**
	 * Compares sources by reference. A model from dataSource gives LOCAL when it is the only entry
	 * and LOCAL_AND_REMOTE when the list holds any other entry. For example, a local and a remote
	 * copy make 2 entries, which gives LOCAL_AND_REMOTE. A list with no entry from dataSource
	 * gives REMOTE.
	 */
	private static TransferStatus resolveLocation(final DataSource dataSource, final List models) {
		for (DataModel model : (List<DataModel>) models) {
			if (dataSource == getDataSource(model)) {
				return models.size() > 1 ? TransferStatus.LOCAL_AND_REMOTE : TransferStatus.LOCAL;
			}
		}

		return TransferStatus.REMOTE;
	}

	/**
	 * An empty list is REMOTE and skips the disk check. When fallback is on, a REMOTE result is
	 * rechecked against disk using only the first model's UIDs.
	 */
	public static TransferStatus resolveLocationFromList(final DataSource dataSource, final List models,
			final boolean fallback) {
		if (models.isEmpty()) {
			return TransferStatus.REMOTE;
		}
		final TransferStatus location = resolveLocation(dataSource, models);

		if (fallback && (location == TransferStatus.REMOTE)) {
			return resolveFallbackLocation((DataModel) models.get(0));
		}

		return location;
	}

	/**
	 * Images found on disk upgrade the result to LOCAL_AND_REMOTE, never to LOCAL.
	 */
	private static TransferStatus resolveFallbackLocation(final DataModel model) {
		if (hasStoredImages(model)) {
			return TransferStatus.LOCAL_AND_REMOTE;
		}
		return TransferStatus.REMOTE;
	}

	private static boolean hasStoredImages(final DataModel model) {
		final String seriesUID = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
		final String studyUID = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
		// A model without a SeriesInstanceUID is treated as a study, so the study directory is
		// checked instead of a series directory.
		if (seriesUID == null) {
			return DicomStorage.studyDirectoryExists(studyUID);
		}
		return DicomStorage.seriesDirectoryExists(studyUID, seriesUID);
	}

	/**
	 * The order of checks sets precedence. A model in the scheduler's immediate set reports
	 * RECEIVING, and one in its deferred set reports WAITING; both results come before the index
	 * or disk is consulted.
	 */
	public static TransferStatus resolveModelLocation(final DataSourceManager dataSourceManager,
			final StudySeriesIndex index, final DataModel model, final boolean fallbackToDisk) {
		final SeriesRequestScheduler receiveModel = dataSourceManager.getModel();

		if (receiveModel.containsImmediateModel(model)) {
			return TransferStatus.RECEIVING;
		}

		if (receiveModel.containsDeferredModel(model)) {
			return TransferStatus.WAITING;
		}

		final String seriesUID = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
		final String studyUID = (String) model.getProperty(DicomAttribute.StudyInstanceUID);

		final List seriesLocations;
		// Series models are looked up by series UID, and models without one by study UID, so the
		// same method serves both study and series rows.
		if (seriesUID != null) {
			seriesLocations = index.getSeriesByUid(seriesUID);
		} else {
			seriesLocations = index.getStudies(studyUID);
		}

		return resolveLocationFromList(dataSourceManager.getLocalDataSource(), seriesLocations, fallbackToDisk);
	}

	/**
	 * Adds a View item, an optional View-in-new-window item and an Add item, all wired to one
	 * listener that tells them apart by action command. The new-window item is left out when
	 * isInNewWindow is true.
	 */
	public static JPopupMenu createSeriesMenu(final ActionListener listener, final boolean isInNewWindow) {
		JMenuItem menuItem;
		final String menuName = "Series menu";
		final JPopupMenu menu = new SeriesPopupMenu(menuName);

		menuItem = new JMenuItem("View selected series", MenuLabels.VIEW_ICON);
		menuItem.setActionCommand("VIEW_SERIES");
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		if (!isInNewWindow) {
			menuItem = new JMenuItem("View selected series in new window", MenuLabels.NULL_ICON);
			menuItem.setActionCommand("VIEW_SERIES_IN_NEW_WINDOW");
			menuItem.addActionListener(listener);
			menu.add(menuItem);
		}

		menuItem = new JMenuItem("Add selected series", MenuLabels.NULL_ICON);
		menuItem.setActionCommand("ADD_SERIES");
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		return menu;
	}

	/**
	 * Study counterpart of createSeriesMenu, using the commands VIEW_STUDIES,
	 * VIEW_STUDIES_IN_NEW_WINDOW and ADD_STUDIES.
	 */
	public static JPopupMenu createStudyMenu(final ActionListener listener, final boolean isInNewWindow) {
		JMenuItem menuItem;
		final String menuName = "Study menu";
		final JPopupMenu menu = new StudyPopupMenu(menuName);

		menuItem = new JMenuItem("View selected studies", MenuLabels.VIEW_ICON);
		menuItem.setActionCommand("VIEW_STUDIES");
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		// Hide view in new window button as it is already in the new window
		if (!isInNewWindow) {
			menuItem = new JMenuItem("View selected studies in new window", MenuLabels.NULL_ICON);
			menuItem.setActionCommand("VIEW_STUDIES_IN_NEW_WINDOW");
			menuItem.addActionListener(listener);
			menu.add(menuItem);
		}

		menuItem = new JMenuItem("Add selected studies", MenuLabels.NULL_ICON);
		menuItem.setActionCommand("ADD_STUDIES");
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		return menu;
	}

	/**
	 * instanceof is false for null, so a null throwable yields false here and in the two checks
	 * below.
	 */
	static boolean isSessionExpired(final Throwable throwable) {
		return (throwable instanceof SessionException)
				&& ((SessionException) throwable).getFailureType().equals(SessionException.SESSION_EXPIRED);
	}

	static boolean isBadSessionId(final Throwable throwable) {
		return (throwable instanceof SessionException)
				&& ((SessionException) throwable).getFailureType().equals(SessionException.BAD_SESSION_ID);
	}

	public static boolean isRestrictedAccess(final Throwable throwable) {
		if (!(throwable instanceof SearchClientException)) {
			return false;
		}

		final SearchClientException exception = (SearchClientException) throwable;

		return FailureType.RESTRICTED_ACCESS.equals(exception.getFailureType());
	}

	/**
	 * Returns the first non-blank PatientName in list order, or "" when the list is empty or no
	 * name qualifies.
	 */
	static String firstPatientName(final List studyModels) {
		if (studyModels.isEmpty()) {
			return "";
		}

		final Iterator iter = studyModels.iterator();
		while (iter.hasNext()) {
			final DataModel model = (DataModel) iter.next();
			final String name = (String) model.getProperty(DicomAttribute.PatientName);

			if (!StringCheck.isStringBlank(name)) {
				return name;
			}
		}

		return "";
	}

	/**
	 * Concatenates one bracketed entry per study, with no separator between entries.
	 * StringBuffer.append writes a null accession, patient ID or UID as "null", so Acc A1 with no
	 * patient ID shows as "[ Acc A1, Pid null, ...". StudyDate stays empty when the combined date
	 * is null.
	 */
	static String describeStudies(final List studyModels) {
		if (studyModels.isEmpty()) {
			return "";
		}

		final StringBuffer buffer = new StringBuffer();
		final Iterator iter = studyModels.iterator();

		while (iter.hasNext()) {
			final DataModel model = (DataModel) iter.next();

			final String acc = (String) model.getProperty(DicomAttribute.AccessionNumber);
			final String pid = (String) model.getProperty(DicomAttribute.PatientID);
			final String uid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);

			final Date studyDate = (Date) model.getProperty(DicomAttribute.StudyDate);
			final String studyTime = (String) model.getProperty(DicomAttribute.StudyTime);
			// Merges the separate date and time tags into one Date before it is formatted for
			// display.
			final Date studyDateTime = DateUtilities.getDate(studyDate, studyTime);
			final String studyDateString = (studyDateTime == null) ? "" : DateUtilities
					.getAlternateDisplayDateTimeString(studyDateTime);

			buffer.append("[");
			buffer.append(" Acc ");
			buffer.append(acc);
			buffer.append(", Pid ");
			buffer.append(pid);
			buffer.append(", StudyUid ");
			buffer.append(uid);
			buffer.append(", StudyDate ");
			buffer.append(studyDateString);
			buffer.append("]");
		}

		return buffer.toString();
	}

	/**
	 * Called from the static status initialisers above while the class loads; it reads ICON_SIZE,
	 * which is why that field is declared first.
	 */
	public static StatusMessage warningStatus(String message) {
		return new StatusMessage(message, "/Viewer/Gui/Icons/warning.png", ICON_SIZE);
	}

	public static StatusMessage lastSearchTimeStatus(String message) {
		return new StatusMessage(message, LAST_SEARCH_TIME_ICON_PATH, ICON_SIZE);
	}

}// end class DicomSearchUtils
