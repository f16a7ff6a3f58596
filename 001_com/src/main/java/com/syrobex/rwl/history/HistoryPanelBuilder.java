/*
 * Assembles the History panel, which lists orders dictated by the current user. It wraps the
 * dictated-by-me worklist provider in a cache that a periodic searcher polls. Around that it
 * builds the table structure, HistoryFilters, the table, a filter controller seeded with default
 * filters, and the panel itself. The extender may change the table structure and attach to the
 * searcher before they are used. The panel turns the searcher on and off with its visibility and
 * marks the cache dirty before each manual refresh.
 */
package com.syrobex.rwl.history;

import GuiUtilities.Util.SpacerIcon;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.DynamicSiteCodeProvider;
import com.syrobex.rwl.todo.table.TodoImageCountRefresher;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistId;

import java.util.HashSet;
import java.util.List;

public class HistoryPanelBuilder {
	
	/**
	 * Name of the default filter that limits Last Dictated to today.
	 */
	private static final String TODAY_FILTER_NAME = "Today";
	
	/**
	 * Entry point: creates the expression builder and the cached provider for the DICTATED_BY_ME
	 * worklist, then hands them to the overload that tests can call with their own instances.
	 */
	public static TodoPanelInterface buildDictatedPanel(WorklistPanelBuilderParameters parameters,
		TodoPanelExtender extender,
		OrderLinker orderLinker) {

		HistoryFilterMatchExpressionBuilder expressionBuilder = createFilterMatchExpressionBuilder(parameters.mWorklistDataService);
		WorklistItemProvider orderProvider = WorklistItemProviderFactory.createProvider(
			WorklistId.DICTATED_BY_ME, parameters.mWorklistDataService.getWorklistService());
		// The cache takes the same interval and panel name that the periodic searcher is given
		// later, so both are set from one source.
		CachedWorklistItemProvider cachedOrderProvider = new CachedWorklistItemProvider(
			orderProvider, parameters.getPeriodicSearchIntervalInMillis(), getPanelUiName(parameters));

        return buildDictatedPanel(parameters, cachedOrderProvider, expressionBuilder, extender, orderLinker);
	}
	
    private static HistoryFilterMatchExpressionBuilder createFilterMatchExpressionBuilder(WorklistDataService worklistDataService) {
	    long maxQueryTimeInHours = getDictatedQueryMaxTimeInHours(worklistDataService);
	    return new HistoryFilterMatchExpressionBuilder(maxQueryTimeInHours);
    }
    
	/**
	 * Reads the query limit from the worklist service; the builder asks for it twice, once for the
	 * expression builder and once for HistoryFilters.
	 */
	private static long getDictatedQueryMaxTimeInHours(WorklistDataService worklistDataService) {
	    return WorklistOrderUtils.getDictatedQueryMaxTimeInHours(
	    		worklistDataService.getWorklistService().getWorklistServices5());
    }
	
	@VisibleForTesting
	static TodoPanelInterface buildDictatedPanel(WorklistPanelBuilderParameters parameters,
	        CachedWorklistItemProvider cachedOrderProvider, HistoryFilterMatchExpressionBuilder expressionBuilder,
	        TodoPanelExtender extender, OrderLinker orderLinker) {
		// The user name goes into the table structure.
		String username = parameters.mWorklistDataService.getUser().getUsername();
		// One cached image-count provider is shared by the table structure and the panel's
		// image-count listener.
		CachedLocalImageCountProvider cachedImageCountProvider = new CachedLocalImageCountProvider(parameters.mImageCountProvider);
		boolean patientAgeQueryImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(parameters.mWorklistDataService);
		boolean patientInsuranceTypeSupported = WorklistOrderUtils.isPatientInsuranceTypeSupported(parameters.mWorklistDataService);
		HistoryTableStructure tableStructure = new HistoryTableStructure(
				parameters.mSiteConfiguration,
				cachedImageCountProvider,
				username,
				parameters.mStateMatchers,
				parameters.mPatientClassMapping,
				parameters.mPatientLocationMapping,
				patientAgeQueryImplemented,
				patientInsuranceTypeSupported);
		// The extender changes the table structure before the table is built from it, so its
		// columns are included.
		extender.extendTableStructure(tableStructure);
		PeriodicWorklistItemSearcher searcher = new PeriodicWorklistItemSearcher(
			parameters.getPeriodicSearchIntervalInMillis(), cachedOrderProvider, getPanelUiName(parameters));
		
		// The site-code editor gets its codes through the searcher, so the site codes it offers
		// follow the searcher's results.
		HistoryFilters filters = new HistoryFilters(
		        parameters.mSiteConfiguration.getPriorityKeyMap(),
				parameters.mSiteConfiguration.getOrganizationCodeMap(),
				parameters.mSiteConfiguration.getModalityMap(),
				parameters.mOrganizations,
				new DynamicSiteCodeProvider(searcher),
				getDictatedQueryMaxTimeInHours(parameters.mWorklistDataService),
				parameters.mPatientClassMapping,
				parameters.mPatientLocationMapping,
				patientAgeQueryImplemented,
				patientInsuranceTypeSupported);
		final TodoTable table = new TodoTable(tableStructure,
				filters.getFilterHeaderEditorRendererMap(),
				WorklistPreferenceUtils.getRoamingHistoryPanelPreferences(parameters.mRootPreferences),
                "History Table",
                HistoryColumn.class,
				new TableColorsStruct("history"));
		// Gives the extender access to the searcher, and a callback that only repaints the table.
		extender.extendOrderSearcher(searcher, new TodoTableInterface() {
			public void refreshTable() {
				table.repaint();
			}
		});
		WorklistFilterManager filterManager = new WorklistFilterManager();
		// The Today filter is always offered; the drafts filter is added only when the data
		// service has workflow services 5.
		List<TableFilterDefinition> initialFilters = Lists.newArrayList();
		initialFilters.add(createTodayFilter());
		if (isWorkflowServices5Supported(parameters.mWorklistDataService)) {
		    initialFilters.add(createDraftStateFilter());
		}
		for (TableFilterDefinition filter : initialFilters) {
		    filterManager.addFilter(filter);
        }

		PreferenceNodeInterface filterPreferences = WorklistPreferenceUtils.filtersPreferenceNode(
				WorklistPreferenceUtils.getRoamingHistoryPanelPreferences(parameters.mRootPreferences),
						parameters.mWorklistDataService.getPacsIdentifier());
		// The subclass keeps whatever filters super.init has put into today's filter model. Only
		// when that model is empty does it show the default Today/drafts filters, so defaults
		// never replace filters already present.
		TodoFilterController filterController = new TodoFilterController(searcher,
				filterPreferences, cachedOrderProvider,
				filterManager, expressionBuilder,
				parameters.mWorklistDataService.getSiteConfiguration(),
				new WorklistDataServiceMatchConverterLookup(parameters.mWorklistDataService)) {
		    @Override
		    public void init() {
		        super.init();
		        if (!getTodaysFilterModel().getFilters().isEmpty()) {
                    return;
                }
		        getTodaysFilterModel().setVisibleFilters(initialFilters);
		    }
		};
		// Every returned order counts as readable, whatever the state tracker says.
		UsableItemCounter counter = new UsableItemCounter() {
			public int calculateNumberOfReadableOrders(List orders, LocalOrderStateTracker tracker, String panelUiName) {
				return orders.size();
			}

		};
		// The panel UI name is used again for the tab header, so the tab, searcher and cache all
		// carry the same label.
		return new HistoryPanel(parameters.mWorklistDataService,
				parameters.mStateTracker,
				parameters.mSessionIdTracker,
				createTabHeaderWithCounter(getPanelUiName(parameters), "dictated.png"),
				counter,
				parameters.mPreviewArea,
				expressionBuilder,
				parameters.mTabSelector,                
				searcher,
				cachedOrderProvider,
				filters,
				new HistoryWorklistBehavior(),
				filterController,
				table,
				getPanelUiName(parameters), cachedImageCountProvider, orderLinker);
	}

    /**
     * Matches orders whose state is LONG_TERM_PARKED, shown under the name "My drafts".
     */
    private static TableFilterDefinition createDraftStateFilter() {
        return createTableFilterDefinition("My drafts",
                new ColumnFilterDefinition(HistoryColumn.STATE, WorklistOrderState.LONG_TERM_PARKED));
    }
    
	private static TableFilterDefinition createTodayFilter() {
		return createTableFilterDefinition(TODAY_FILTER_NAME,
                new ColumnFilterDefinition(HistoryColumn.LAST_DICTATED, SearchDateItem.TODAY));
    }

    /**
     * Wraps a single column condition in a named table filter.
     */
    private static TableFilterDefinition createTableFilterDefinition(String name, ColumnFilterDefinition filterDefinition) {
        HashSet<ColumnFilterDefinition> filters = Sets.newHashSet();
		filters.add(filterDefinition);
		return new TableFilterDefinition(name, filters, true);
    }

	private static CounterTabHeader createTabHeaderWithCounter(String tabName,
			String imageName) {

		return new CounterTabHeader(new CounterTabHeaderModel(tabName),
				new SpacerIcon(10, DesktopUtilitiesGuiCache.loadImage(imageName)));
	}

	/**
	 * Support is judged only by whether the data service returns a workflow services 5 object.
	 */
	private static boolean isWorkflowServices5Supported(WorklistDataService worklistDataService) {
		return worklistDataService.getWorkflowServices5() != null;
    }
	
	/**
	 * The dictated tab label from the site configuration serves as the panel's name everywhere it
	 * is needed.
	 */
	private static String getPanelUiName(WorklistPanelBuilderParameters parameters) {
		return parameters.mSiteConfiguration.getDictatedTabLabelText();
    }

	static class HistoryPanel extends TodoPanel {

		private Object mImageCountListenerReference;
		/**
		 * The same cache the searcher polls, kept so refreshResults can mark it dirty.
		 */
		private final CachedWorklistItemProvider mCachedWorklistOrderProvider;

		HistoryPanel(WorklistDataService worklistDataService,
				LocalOrderStateTracker stateTracker,
				SessionIdTracker sessionIdTracker,
				CounterTabHeader tabHeader,
				UsableItemCounter usableItemCounter,
				PreviewArea previewArea,
				HistoryFilterMatchExpressionBuilder expressionBuilder,
				WorklistTabSelector tabSelector,
				PeriodicWorklistItemSearcher searcher,
				CachedWorklistItemProvider cachedWorklistOrderProvider,
				HistoryFilters filters,
				TodoPanelBehavior behavior,
				final TodoFilterController filterController,
				final TodoTable table,
				String panelUiName,
				CachedLocalImageCountProvider cachedImageCountProvider,
				OrderLinker orderLinker) {

			// No search-result filter is applied, and LocalState.DONE is passed as the only entry
			// in the local-state list.
			super(worklistDataService, stateTracker, sessionIdTracker, tabHeader, usableItemCounter, previewArea,
					expressionBuilder, tabSelector, searcher, filters, behavior, filterController, table,
					TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER, panelUiName, orderLinker, null, ImmutableList.of(LocalState.DONE));
			mCachedWorklistOrderProvider = cachedWorklistOrderProvider;
			
			searcher.setEnabled(mLastVisibleState);

			// The listener ties image-count updates for IMAGE_COUNT to the searcher and table; its
			// handle is kept for the panel's lifetime.
			mImageCountListenerReference = TodoImageCountRefresher.installListener(cachedImageCountProvider, HistoryColumn.IMAGE_COUNT, searcher, table);
		}

		@Override
		public ImmutableList getAllColumns() {
			return HistoryColumn.getAll();
		}

		@Override
		protected void visibilityChangedImpl(boolean visible) {
			DebugManager.getDefault().printTrace("History Panel is now " + (visible ? "visible" : "hidden"));
			// Polling follows visibility: a hidden History tab does not search periodically.
			getOrderSearcher().setEnabled(visible);
		}

		@Override
        public void refreshResults() {
		    // The cache is marked dirty before the inherited refresh runs, so that refresh already
		    // sees the dirty flag.
		    mCachedWorklistOrderProvider.markAsDirty();
	        super.refreshResults();
        }
	}
}
