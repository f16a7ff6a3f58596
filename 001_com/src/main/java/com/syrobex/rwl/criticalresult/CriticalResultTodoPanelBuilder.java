package com.syrobex.rwl.criticalresult;

import GuiUtilities.Util.SpacerIcon;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.rwl.history.HistoryWorklistBehavior;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;

import java.util.List;

public class CriticalResultTodoPanelBuilder {

	private static final String PANEL_UI_NAME = "Critical Results";
	private static final String CRITICAL_TABLE_PREFERENCE_KEY = "Critical Outstanding Table";
	/**
	 * Static, so every panel built by any instance of this class shares this one header object
	 * with its counter and icon.
	 */
	private static final CounterTabHeader TAB_HEADER = new CounterTabHeader(
			new CounterTabHeaderModel(PANEL_UI_NAME),
			new SpacerIcon(10, GuiCache.loadImage("criticalResultLarge.png")));
	private final SessionInfoProvider mSessionInfoProvider;

	public CriticalResultTodoPanelBuilder(final SessionInfoProvider sessionInfoProvider) {
		mSessionInfoProvider = sessionInfoProvider;
	}

	public TodoPanel createTodoPanel(final WorklistPanelBuilderParameters parameters,
			final CriticalResultProvider criticalResultProvider) {
		// Whether the patient age and insurance type columns are available depends on what the
		// worklist data service supports, and both flags are passed into the table structure.
		final boolean patientAgeSupported = WorklistOrderUtils
				.isPatientAgeQueryImplemented(parameters.mWorklistDataService);
		final boolean patientInsuranceSupported = WorklistOrderUtils
				.isPatientInsuranceTypeSupported(parameters.mWorklistDataService);
		final CriticalResultsTableStructure criticalResultsTableStructure = new CriticalResultsTableStructure(
				parameters.mSiteConfiguration, parameters.mStateMatchers,
				parameters.mPatientClassMapping, parameters.mPatientLocationMapping,
				criticalResultProvider, patientAgeSupported, patientInsuranceSupported);
		// The same expression builder goes to the filter controller and to the panel, so both use
		// one filter expression.
		final GenericFilterMatchExpressionBuilder expressionBuilder = new NullFilterMatchExpressionBuilder();

		// The service wrapper uses the session's URL, username and session id tracker, while the
		// item provider below takes the user name from the worklist data service instead.
		final CriticalResultServiceWrapper criticalResultServiceWrapper = new CriticalResultServiceWrapper(
				mSessionInfoProvider.getBaseUrl(), mSessionInfoProvider.getUsername(),
				mSessionInfoProvider.getSessionIdTracker());
		final CriticalResultWorklistItemProvider itemProvider = new CriticalResultWorklistItemProvider(
				criticalResultServiceWrapper, criticalResultProvider,
				parameters.mWorklistDataService.getWorklistService(),
				parameters.mWorklistDataService.getUser().getUsername());
		// The setting is in seconds and the searcher takes milliseconds, e.g. 60 seconds becomes
		// 60000.
		final int refreshInterval = parameters.mSiteConfiguration
				.getCriticalResultsRefreshIntervalInSecs() * 1000;
		final PeriodicWorklistItemSearcher orderSearcher = new PeriodicWorklistItemSearcher(
				refreshInterval, itemProvider, PANEL_UI_NAME);
		// An empty anonymous subclass lets the abstract filters class be instantiated, here with a
		// new, empty converter map.
		final AbstractWorklistTableFilters tableFilters = new AbstractWorklistTableFilters(
				new ColumnFilterValueConverterMap()) {
		};

		// The table is given the roaming critical-panel preference node and the fixed key for this
		// table.
		final TodoTable criticalResultOrdersTable = new TodoTable(criticalResultsTableStructure,
				tableFilters.getFilterHeaderEditorRendererMap(),
				WorklistPreferenceUtils
						.getRoamingCriticalPanelPreferences(parameters.mRootPreferences),
				CRITICAL_TABLE_PREFERENCE_KEY, CriticalResultsTableColumn.class,
				new TableColorsStruct("critical.outstanding"));

		final TodoFilterController todoFilterController = createTodoFilterController(
				orderSearcher, itemProvider, parameters,
				expressionBuilder);

		return new TodoPanel(parameters.mWorklistDataService, parameters.mStateTracker,
				parameters.mSessionIdTracker, TAB_HEADER,
				createUsableItemCounter(criticalResultProvider), parameters.mPreviewArea,
				expressionBuilder, parameters.mTabSelector, orderSearcher, tableFilters,
				new HistoryWorklistBehavior(), todoFilterController, criticalResultOrdersTable,
				TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER, PANEL_UI_NAME,
				OrderLinker.IDENTITY) {

			// Showing the tab forces an immediate search instead of waiting for the next periodic
			// refresh; hiding it does nothing.
			@Override
			protected void visibilityChangedImpl(final boolean visible) {
				if (visible) {
					getOrderSearcher().refresh();
				}
			}

			@Override
			public ImmutableList<CriticalResultsTableColumn> getAllColumns() {
				return CriticalResultsTableColumn.getAll();
			}
		};
	}

	/**
	 * The counter ignores the order list, state tracker and panel name and reports the provider's
	 * pending count, so the tab number follows pending critical results.
	 */
	private static final UsableItemCounter createUsableItemCounter(
			final CriticalResultProvider criticalResultProvider) {
		return new UsableItemCounter() {

			@Override
			public int calculateNumberOfReadableOrders(final List<WorklistOrder> worklistOrders,
					final LocalOrderStateTracker stateTracker, final String panelNameNotUsed) {
				return criticalResultProvider.getNumberPending();
			}
		};
	}

	/**
	 * The filter controller gets a NullPreferenceNodeInterface instead of a node from the root
	 * preferences, plus a match converter lookup built from the data service.
	 */
	private static TodoFilterController createTodoFilterController(
			final PeriodicWorklistItemSearcher orderListSearcher,
			final WorklistItemProvider api,
			final WorklistPanelBuilderParameters builder,
			final GenericFilterMatchExpressionBuilder expressionBuilder) {
		final NullPreferenceNodeInterface nodeInterface = new NullPreferenceNodeInterface();
		return new TodoFilterController(orderListSearcher, nodeInterface, api,
				new WorklistFilterManager(), expressionBuilder, builder.mSiteConfiguration,
				new WorklistDataServiceMatchConverterLookup(builder.mWorklistDataService));
	}
}
