/*
 * Shows DICOM search results as a master table of studies and a detail table of series, and turns
 * chosen rows into load requests for viewing frames. performSearch clears the shared
 * StudySeriesIndex cache and both tables, then hands the criterion to the SearchController.
 * Results come back through onResults, which rebuilds the study rows and then the series rows of
 * the selected studies. Selecting studies starts asynchronous series fetches for studies still
 * loading, cancelling the previous batch. Listeners on the series queue, on DicomStorageEvent and
 * on the session id are registered in the constructor to keep the tables and the search current.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Table.SortableTable;
import GuiUtilities.Table.TableSorter;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.QueryPanel;
import GuiUtilities.Util.SearchPane;

import MelvaVo.MenuLabels;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.DicomScpListener;
import Viewer.Util.ExceptionDispatcher;

import com.google.common.base.Strings;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.SeriesQueueListener;
import com.syrobex.viewer.datasource.SeriesRequestScheduler;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class SearchResultsPane extends SearchPane implements QueryPanel.PerformSearchListener, SearchResultsListener {
   public static final int MAX_RESULTS = 1000;
   private static final String STUDIES_TITLE = "Studies";
   private static final String SERIES_TITLE = "Series";
   /**
    * Created in a field initializer, which runs after the super constructor call but before the
    * constructor body builds the location column that needs it.
    */
   public final ValueExtractor valueExtractor = new ColumnValueExtractor(this);
   /**
    * Replaced by performSearch with a searcher built from the query panel's filters; its items,
    * unwrapped, become the almostLoaded list passed to every study or series load.
    */
   private CompoundSeriesSearcher loadState;
   private SeriesMenuEnabler popupRegistry;
   ViewerSession session;
   /**
    * Fetchable master columns plus the location column; row models for the study table are built
    * from this list.
    */
   private final List masterColumns;
   private final List detailColumns;
   /**
    * Controls the running batch of series fetches; null when no batch was started, so
    * updateDetailSeries has nothing to cancel.
    */
   private TaskController taskController;
   final SearchBatcher dataLoader;
   /**
    * Cache shared with the renderers, the location extractor and the row builders; it is cleared
    * at the start of each search.
    */
   final StudySeriesIndex dataCache;
   /**
    * Unmodifiable snapshot of LoaderUtilities.currentItems taken when a search starts and handed
    * to the row lookups; null before the first search.
    */
   private List lastMatchedItems;
   private EventListener eventListener;
   final DataSourceManager dataSourceHolder;
   final SearchController searchController;
   Timer refreshTimer;
   private final SeriesQueueListener sourceListener;
   /**
    * Kept in a field because the session tracker registration is weak, and this reference keeps
    * the listener reachable while the pane lives.
    */
   private final SessionIdListener sessionListener;
   private final SortPreferences sortLinker;

   public SearchResultsPane(String masterTitle, List masterColumns, String detailTitle, List detailColumns, ViewerSession session, SeriesMenuEnabler popupRegistry, SearchQueryPanel queryPanel, DataSourceManager dataSourceHolder, SearchOptions searchOptions) {
      super(masterTitle, DicomSearchUtils.toColumnDescriptions(masterColumns), detailTitle, DicomSearchUtils.toColumnDescriptions(detailColumns));
      if (searchOptions.isMasterTableExpanded()) {
         this.getMasterDetailPanel().expandMasterTable();
      }

      this.dataSourceHolder = dataSourceHolder;
      // Both tables get an extra column showing where each row is available
      SearchColumn locationColumn = new SearchColumn(0, SearchColumn.LOCATION, this.valueExtractor);
      // Only columns that DicomSearchUtils treats as fetchable are kept for row building; the
      // location column is then appended to each list.
      this.masterColumns = DicomSearchUtils.filterFetchableColumns(masterColumns);
      this.detailColumns = DicomSearchUtils.filterFetchableColumns(detailColumns);
      this.masterColumns.add(locationColumn);
      this.detailColumns.add(locationColumn);
      this.session = session;
      queryPanel.setPerformSearchListener(this);
      this.setQueryPanel(queryPanel);
      this.loadState = new CompoundSeriesSearcher();
      this.dataCache = new StudySeriesIndex();
      SeriesRequestScheduler scheduler = this.dataSourceHolder.getModel();
      this.sourceListener = this.createDataSourceListener();
      // Removals from the series queue now repaint both tables through DataSourceRefresher.
      scheduler.addListener(this.sourceListener);
      this.popupRegistry = popupRegistry;
      this.setupPopupMenus(searchOptions.isListStudiesEnabled(), session);
      SortableTable detailTable = this.getMasterDetailPanel().getDetailTable();
      SortableTable masterTable = this.getMasterDetailPanel().getMasterTable();
      // The birth date renderer is placed by the column's index in the list passed here, so that
      // list's order must match the table's column order.
      this.configureTable(detailTable, detailColumns);
      this.configureTable(masterTable, masterColumns);
      this.sortLinker = new SortPreferences(session.getPreferences(), (TableSorter)masterTable.getModel(), (TableSorter)detailTable.getModel(), masterColumns, detailColumns);
      DicomScpListener.getInstance();
      this.eventListener = new StorageEventListener(this);
      ExceptionDispatcher.getInstance().addListener(DicomStorageEvent.class, this.eventListener);
      // The loader starts on the local data source; performSearch later points it at the
      // searcher's local source.
      this.dataLoader = new SearchBatcher(this.dataSourceHolder.getLocalDataSource(), this);
      SearchCallback callback = this.createLoadCallback(searchOptions.isStatusPanelShown());
      // The status is set before the controller exists, so the pane shows the empty status until
      // the first search.
      callback.showStatus(DicomSearchUtils.EMPTY_STATUS);
      this.searchController = new SearchController(callback, this.dataLoader, searchOptions);
      this.sessionListener = this.createSessionListener();
      this.session.getSessionIdTracker().addWeakSessionIdListener(this.sessionListener);
   }

   public void setQueryText(String text) {
      // Only a DicomSearchPanel has a patient id field; with any other panel the call does
      // nothing.
      if (this.mQueryPanel instanceof DicomSearchPanel) {
         ((DicomSearchPanel)this.mQueryPanel).setPatientId(text);
      }

   }

   public String getQueryText() {
      // Returns null unless the query panel is a DicomSearchPanel.
      return !(this.mQueryPanel instanceof DicomSearchPanel) ? null : ((DicomSearchPanel)this.mQueryPanel).getPatientId();
   }

   public String getQueryFilter() {
      // Returns the patient name entered in a DicomSearchPanel, or null for any other panel type.
      return !(this.mQueryPanel instanceof DicomSearchPanel) ? null : ((DicomSearchPanel)this.mQueryPanel).getPatientName();
   }

   public void resetQuery() {
      this.mQueryPanel.reset();
   }

   private SeriesQueueListener createDataSourceListener() {
      return new DataSourceRefresher(this);
   }

   private SessionIdListener createSessionListener() {
      return new SessionListener(this);
   }

   private SearchCallback createLoadCallback(boolean showStatusPanel) {
      return new DicomSearchCallback(this, showStatusPanel);
   }

   /**
    * Renderers are chosen by column class: TransferStatus cells use the cache-aware result
    * renderer, Date and Integer cells their own renderers, and any other class the dash renderer.
    * Each is wrapped in SupportedSeriesCellRenderer, and the birth date column then gets its own
    * date renderer.
    */
   private void configureTable(SortableTable table, List list) {
      SupportedSeriesCellRenderer dashRenderer = new SupportedSeriesCellRenderer(new NullDashCellRenderer());
      SupportedSeriesCellRenderer resultRenderer = new SupportedSeriesCellRenderer(new SearchResultCellRenderer(this.dataSourceHolder, this.dataCache, this.session.isServerEnabled()));
      SupportedSeriesCellRenderer dateRenderer = new SupportedSeriesCellRenderer(new DateCellRenderer(false));
      SupportedSeriesCellRenderer numberRenderer = new SupportedSeriesCellRenderer(new DefaultTableCellRenderer());
      table.setDefaultRenderer(Object.class, dashRenderer);
      table.setDefaultRenderer(TransferStatus.class, resultRenderer);
      table.setDefaultRenderer(Date.class, dateRenderer);
      table.setDefaultRenderer(Integer.class, numberRenderer);
      configureBirthDateColumn(table, list);
   }

   private static void configureBirthDateColumn(SortableTable sortableTable, List columns) {
      int index = indexOfColumn(DicomAttribute.PatientBirthDate, columns);
      // Only a table that actually has a birth date column gets the override.
      if (index != -1) {
         TableColumn column = sortableTable.getColumnModel().getColumn(index);
         column.setCellRenderer(new SupportedSeriesCellRenderer(new DateCellRenderer(true)));
      }
   }

   /**
    * Finds a column by identity of its model property, not equals, and returns its position in the
    * list or -1. With columns [PatientName, PatientBirthDate] and PatientBirthDate asked for, the
    * loop returns 1.
    */
   private static int indexOfColumn(ModelProperty property, List searchColumns) {
      int idx = 0;

      for(Iterator iterator = searchColumns.iterator(); iterator.hasNext(); ++idx) {
         SearchColumn column = (SearchColumn)iterator.next();
         if (property == column.getModelProperty()) {
            return idx;
         }
      }

      return -1;
   }

   /**
    * Builds the study menu for the master table and the series menu for the detail table, each
    * routing commands to its own listener. A separate "List all studies for patient" item is made
    * for each menu because a Swing component can belong to only one parent menu. Delete and
    * related-series items are added only when the session allows long-term caching.
    */
   private void setupPopupMenus(boolean enableStudySupport, ViewerSession session) {
      SearchActionListener studyListener = new SearchActionListener(this);
      JPopupMenu studyPopupMenu = DicomSearchUtils.createStudyMenu(studyListener, session.isMultiWindowMode());
      JMenuItem listStudiesForPatientItem;
      if (enableStudySupport) {
         listStudiesForPatientItem = new JMenuItem("List all studies for patient", MenuLabels.PATIENT_ICON);
         listStudiesForPatientItem.setActionCommand("LIST_STUDIES_FOR_PATIENT");
         listStudiesForPatientItem.addActionListener(studyListener);
         studyPopupMenu.addSeparator();
         studyPopupMenu.add(listStudiesForPatientItem);
      }

      this.popupRegistry.isVisible(SearchMenuType.SERIES_TYPE, new MinimalJPopupMenuAdaptor(studyPopupMenu));
      if (this.session.isLongTermCachingAllowed()) {
         CacheDeleteMenus.addDeleteStudiesItem(studyPopupMenu, this.session);
         RelatedSeriesMenus.addStudyMenuItem(studyPopupMenu, this.session);
      }

      this.setMasterPopupMenu(studyPopupMenu);
      ActionCommandListener seriesListener = new ActionCommandListener(this);
      JPopupMenu seriesPopupMenu = DicomSearchUtils.createSeriesMenu(seriesListener, session.isMultiWindowMode());
      if (enableStudySupport) {
         listStudiesForPatientItem = new JMenuItem("List all studies for patient", MenuLabels.PATIENT_ICON);
         listStudiesForPatientItem.setActionCommand("LIST_STUDIES_FOR_PATIENT");
         listStudiesForPatientItem.addActionListener(seriesListener);
         seriesPopupMenu.addSeparator();
         seriesPopupMenu.add(listStudiesForPatientItem);
      }

      this.popupRegistry.isVisible(SearchMenuType.STUDY_TYPE, new MinimalJPopupMenuAdaptor(seriesPopupMenu));
      if (this.session.isLongTermCachingAllowed()) {
         CacheDeleteMenus.addDeleteSeriesItem(seriesPopupMenu, this.session);
         RelatedSeriesMenus.addSeriesMenuItem(seriesPopupMenu, this.session);
      }

      this.setDetailPopupMenu(seriesPopupMenu);
   }

   public void stopSearch() {
      this.searchController.cancelSearch();
   }

   public void updateDataSource(List dataSources) {
      // Every given data source is deferred on the series request scheduler.
      this.dataSourceHolder.getModel().deferAll(dataSources);
   }

   public SearchResultGroups getMasterSelections() {
      return new SearchResultGroups(this.getMasterDetailPanel().getMasterSelections());
   }

   public SearchResultGroups getMasterRows() {
      return new SearchResultGroups(this.getMasterDetailPanel().getMasterRows());
   }

   public SearchResultGroups getDetailSelections() {
      return new SearchResultGroups(this.getMasterDetailPanel().getDetailSelections());
   }

   public SearchResultGroups getDetailRows() {
      return new SearchResultGroups(this.getMasterDetailPanel().getDetailRows());
   }

   protected void masterSelectionChange(Collection selections) {
      this.updateDetailSeries();
   }

   /**
    * Rebuilds the detail side for the current study selection. Fetch bundles are collected from
    * every selected study, the previous batch is cancelled and forgotten, and a new batch starts
    * only when there is something to fetch; its results are delivered on the event thread to
    * SeriesLoadListener. The detail table is then filled at once from series already cached, so
    * known rows appear before fetches finish.
    */
   final void updateDetailSeries() {
      CompositeCallListener listener = this.createCompositeListener();
      Collection masterSelections = this.getMasterDetailPanel().getMasterSelections();
      List allRequest = new ArrayList(masterSelections.size());
      Iterator iterator = masterSelections.iterator();

      while(iterator.hasNext()) {
         DicomSearchDataModel study = (DicomSearchDataModel)iterator.next();
         allRequest.addAll(this.buildStudyBundles(study.getInstanceUid()));
      }

      if (this.taskController != null) {
         this.taskController.cancel();
      }

      this.taskController = null;
      if (allRequest.size() > 0) {
         this.taskController = AsynchronousCallableExecutor.doAllFunctions(allRequest, listener, Invoker.EVENT_THREAD_INVOKER, 3);
      }

      this.setSeriesRows(this.collectSeriesUids(this.dataCache));
   }

   /**
    * Gathers the series UIDs cached for every selected study into a set, so a series listed under
    * two selections appears once; studies with no cached series are skipped. Row order follows the
    * set, not the study order.
    */
   List collectSeriesUids(StudySeriesIndex studySeries) {
      Set seriesUids = new HashSet();
      Iterator iterator = this.getMasterDetailPanel().getMasterSelections().iterator();

      while(iterator.hasNext()) {
         DicomSearchDataModel dm = (DicomSearchDataModel)iterator.next();
         String studyUid = dm.getInstanceUid();
         List series = studySeries.getSeriesByStudyUid(studyUid);
         if (series != null) {
            collectProperty(seriesUids, series, DicomAttribute.SeriesInstanceUID);
         }
      }

      return this.filterSeriesRows(new ArrayList(seriesUids));
   }

   /**
    * Adds the given property of each model to the set; duplicate values collapse.
    */
   private static void collectProperty(Set seriesUids, List dms, ModelProperty uid) {
      Iterator iterator = dms.iterator();

      while(iterator.hasNext()) {
         DataModel dataModel = (DataModel)iterator.next();
         seriesUids.add(dataModel.getProperty(uid));
      }

   }

   final void refreshStudyTable() {
      this.setStudyRows(this.filterStudyRows(this.dataCache.getStudyUids()));
   }

   private List filterSeriesRows(List seriesUids) {
      SeriesLookup seriesLookup = new SeriesDataSearch(this.dataCache, this.lastMatchedItems);
      return collectRows(seriesUids, seriesLookup, this.detailColumns);
   }

   private List filterStudyRows(List studyUids) {
      SeriesLookup lookup = new StudyResultLoader(this.dataCache, this.lastMatchedItems);
      return collectRows(studyUids, lookup, this.masterColumns);
   }

   /**
    * Turns each UID into a row model through DataModelTransformer, which uses the lookup and the
    * column list to fill the row.
    */
   private static List collectRows(List uids, SeriesLookup lookup, List columns) {
      return CollectionUtilities.collect(uids, new DataModelTransformer(lookup, columns));
   }

   /**
    * One study UID can map to several cached study models. Only models still marked as loading get
    * an AsyncSearchCallable, each bundled with its model, so fully loaded studies are never
    * fetched again.
    */
   private List buildStudyBundles(String studyUid) {
      List studies = this.dataCache.getStudies(studyUid);
      ArrayList bundles = new ArrayList(studies.size());
      Iterator iterator = studies.iterator();

      while(iterator.hasNext()) {
         DataModel study = (DataModel)iterator.next();
         SearchTaskFactory ss = DicomSearchUtils.getSearchSource(study);
         if (this.dataCache.isLoading(study)) {
            AsyncSearchCallable callable = new AsyncSearchCallable(this, ss, study);
            bundles.add(new AsynchronousCallableBundle(callable, study));
         }
      }

      return bundles;
   }

   private CompositeCallListener createCompositeListener() {
      return new SeriesLoadListener(this);
   }

   /**
    * The title carries the count only when rows exist: 0 rows gives "Studies", 12 rows give "12
    * Studies".
    */
   private void setStudyRows(List studies) {
      this.getMasterDetailPanel().setMasterTableModel(studies);
      String title = studies.size() == 0 ? "Studies" : studies.size() + " " + "Studies";
      this.getMasterDetailPanel().setMasterTitle(title);
   }

   final void setSeriesRows(List rows) {
      // Same rule as the study title: 0 rows give "Series", 3 rows give "3 Series".
      String title = rows.size() == 0 ? "Series" : rows.size() + " " + "Series";
      this.getMasterDetailPanel().setDetailTableModel(rows);
      this.getMasterDetailPanel().setDetailTitle(title);
   }

   protected void clearTables() {
      this.setStudyRows(Collections.EMPTY_LIST);
      this.setSeriesRows(Collections.EMPTY_LIST);
   }

   protected void masterDoubleClick(Collection selectedRows) {
      // The rows passed in are not used; the first items of the current master selections are
      // loaded with the session's default load type.
      this.loadStudies(this.getMasterSelections().getFirstItems(), loadTypeFor(this.session));
   }

   /**
    * Logs first, then does nothing for an empty list. The load context is named after the first
    * patient and a frame is looked for using the first study's workflow item id. Without a frame
    * nothing starts; otherwise the callables run on a copy of the list, and their cancellable is
    * registered on the context.
    */
   void loadStudies(List studyRows, LoadRequestType loadType) {
      this.logLoadOrder(studyRows);
      if (!studyRows.isEmpty()) {
         List almostLoaded = CollectionUtilities.collect(this.loadState.getItems(), CompoundSeriesSearcher.unwrapSearcherTransformer);
         LoadContext loadContext = new LoadContext(loadType, DicomSearchUtils.firstPatientName(studyRows));
         UniversalWorkflowItemId itemContext = SeriesLoadUtils.toWorkflowItemId((DataModel)studyRows.get(0));
         ViewingFrame preLoadFrame = SeriesLoadUtils.findFrameFor(this.session.getFrameManager(), loadContext, itemContext);
         if (preLoadFrame != null) {
            LoadResultsAdapter callback = new LoadResultsAdapter(this, preLoadFrame, loadContext, almostLoaded);
            loadContext.addCancellable(LoaderUtilities.startAllCallables(new ArrayList(studyRows), callback));
         }
      }
   }

   /**
    * Writes a banner of two 120-character "=" lines around the study description. Any Throwable is
    * caught and only warned about, so logging can never stop a load.
    */
   private void logLoadOrder(List studyRows) {
      try {
         StringBuffer printMsg = new StringBuffer();
         String message = "====[ Loading Order " + DicomSearchUtils.describeStudies(studyRows) + " From Search ]====";
         String delim = System.getProperty("line.separator");
         String serialNumberLine = Strings.repeat("=", 120);
         printMsg.append(delim);
         printMsg.append(serialNumberLine);
         printMsg.append(delim);
         printMsg.append(message);
         printMsg.append(delim);
         printMsg.append(serialNumberLine);
         DebugManager.getDefault().printTrace(printMsg.toString());
      } catch (Throwable e) {
         DebugManager.getDefault().printWarning("Cannot log load studies message: " + e.getMessage());
      }

   }

   protected void detailDoubleClick(Collection selectedRows) {
      this.loadSeries(this.getDetailSelections().getFirstItems(), loadTypeFor(this.session));
   }

   /**
    * Every series UID is traced before the whole list is passed on to SeriesLoadUtils together
    * with the items the current searcher holds.
    */
   void loadSeries(List seriesRows, LoadRequestType loadType) {
      Iterator iterator = seriesRows.iterator();

      while(iterator.hasNext()) {
         DataModel dm = (DataModel)iterator.next();
         DebugManager.getDefault().printTrace("Load from search pane Series : " + dm.getProperty(DicomAttribute.SeriesInstanceUID));
      }

      List almostLoaded = CollectionUtilities.collect(this.loadState.getItems(), CompoundSeriesSearcher.unwrapSearcherTransformer);
      LoadContext loadContext = new LoadContext(loadType, DicomSearchUtils.firstPatientName(seriesRows));
      SeriesLoadUtils.loadSeriesForModels(this.session, loadContext, seriesRows, almostLoaded);
   }

   private void addToDataCache(List batch, List results) {
      this.dataCache.syncStudies(batch, results);
   }

   /**
    * Order matters: the item snapshot and the new searcher come first, the loader is pointed at
    * the searcher's local source, and the cache and tables are cleared before the search starts,
    * so rows from an earlier search never mix with new results.
    */
   public void performSearch(Match criterion) {
      this.lastMatchedItems = Collections.unmodifiableList(LoaderUtilities.currentItems());
      this.loadState = new CompoundSeriesSearcher(this.getSearchFilters());
      this.dataLoader.setDataSource(this.loadState.findLocalDataSource());
      this.dataCache.clear();
      this.clearTables();
      this.searchController.search(criterion, this.loadState);
   }

   private List getSearchFilters() {
      // The cast relies on the SearchQueryPanel set in the constructor.
      return ((SearchQueryPanel)this.mQueryPanel).getResults();
   }

   /**
    * Merges fetched studies into the cache, then rebuilds the study table and the series table of
    * the selected studies.
    */
   @Override
   public void onResults(List studies) {
      if (studies.size() < 0) {
         DebugManager.getDefault().printAlways("Got an empty list of studies to update in updateSeries! This should never happen and will result in the GUI showing an incorrect \"Location\" (aka Status) icon!");
      }

      Iterator iterator = studies.iterator();

      while(iterator.hasNext()) {
         DataModel study = (DataModel)iterator.next();
         String studyUid = (String)study.getProperty(DicomAttribute.StudyInstanceUID);
         List seriesToUpdate = this.dataCache.getStudies(studyUid);
         // Only studies whose UID already has cache entries are added; a study unknown to the
         // cache is dropped.
         if (seriesToUpdate.size() != 0) {
            this.dataCache.addStudy(study);
         }
      }

      this.refreshStudyTable();
      this.updateDetailSeries();
   }

   final void repaintTables() {
      this.getMasterDetailPanel().getDetailTable().repaint();
      this.getMasterDetailPanel().getMasterTable().repaint();
   }

   /**
    * Maps a menu command to a load type: VIEW_SERIES and VIEW_STUDIES follow the session default,
    * ADD_SERIES and ADD_STUDIES give ADD_TO_CURRENT, the two IN_NEW_WINDOW commands give
    * LOAD_IN_NEW, and any other command gives null. For example "ADD_SERIES" returns
    * ADD_TO_CURRENT.
    */
   static LoadRequestType loadTypeForAction(String action, ViewerSession session) {
      if (!action.equals("VIEW_SERIES") && !action.equals("VIEW_STUDIES")) {
         if (!action.equals("ADD_SERIES") && !action.equals("ADD_STUDIES")) {
            return !action.equals("VIEW_SERIES_IN_NEW_WINDOW") && !action.equals("VIEW_STUDIES_IN_NEW_WINDOW") ? null : LoadRequestType.LOAD_IN_NEW;
         } else {
            return LoadRequestType.ADD_TO_CURRENT;
         }
      } else {
         return loadTypeFor(session);
      }
   }

   /**
    * Multi-window sessions open loads in a new frame; otherwise loads replace the current one.
    */
   private static LoadRequestType loadTypeFor(ViewerSession session) {
      return session.isMultiWindowMode() ? LoadRequestType.LOAD_IN_NEW : LoadRequestType.LOAD_IN_CURRENT;
   }
}
