/*
 * Assembles the Overview worklist tab from a table structure, filters, a periodic order searcher,
 * a filter controller and the panel that ties them together. buildOverviewPanel creates each piece
 * once and passes the same instances to several consumers. The searcher, the cached image count
 * lookup, the filter expression builder and the table are therefore shared between the filters,
 * the controller and the panel. The nested OverviewPanel enables the searcher while the tab is
 * shown and disables it while hidden. It also links the image count column to the cached lookup
 * when it is constructed.
 */
package com.syrobex.rwl.overview;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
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
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistId;

import java.util.List;

public class OverviewPanelBuilder {

    /**
     * Each call gets a fresh OverviewFilterMatchExpressionBuilder, which the private overload
     * hands to both the filter controller and the panel so they share one instance.
     * lowerLimitTimeInHours is passed unchanged to OverviewFilters.
     */
    public static TodoPanelInterface buildOverviewPanel(final WorklistPanelBuilderParameters params,
                                                        final long lowerLimitTimeInHours) {
        return buildOverviewPanel(params, new OverviewFilterMatchExpressionBuilder(), lowerLimitTimeInHours);
    }

    private static TodoPanelInterface buildOverviewPanel(final WorklistPanelBuilderParameters params,
                                                         final OverviewFilterMatchExpressionBuilder filterExpressionBuilder,
                                                         final long lowerLimitTimeInHours) {
        // One cached lookup wraps the image count provider and is shared by the table structure,
        // for the IMAGE_COUNT column, and by the panel, which installs its refresh listener on it.
        final CachedLocalImageCountProvider localImageLookup = new CachedLocalImageCountProvider(params.mImageCountProvider);
        // Computed once and given to both the table structure and the filters, so the patient age
        // column and its filter agree on whether the data service supports age queries.
        final boolean patientAgeImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(params.mWorklistDataService);
        final OverviewTableStructure tableStructure = new OverviewTableStructure(params.mSiteConfiguration, localImageLookup,
                params.mStateMatchers, params.mPatientClassMapping, params.mPatientLocationMapping, patientAgeImplemented);
        final WorklistItemProvider itemProvider = WorklistItemProviderFactory.createProvider(WorklistId.OVERVIEW,
                params.mWorklistDataService.getWorklistService());

        // The searcher polls the overview item provider at the configured interval and is labelled
        // with the tab's UI name. The same instance also feeds the site code provider, the filter
        // controller and the panel.
        final PeriodicWorklistItemSearcher orderSearcher = new PeriodicWorklistItemSearcher(params.getPeriodicSearchIntervalInMillis(),
                itemProvider, getPanelUiName(params));

        final OverviewFilters filters = new OverviewFilters(
                        params.mSiteConfiguration.getPriorityKeyMap(),
                        params.mSiteConfiguration.getOrganizationCodeMap(),
                        params.mSiteConfiguration.getModalityMap(),
                        params.mOrganizations,
                        new DynamicSiteCodeProvider(orderSearcher),
                        params.mPatientLocationMapping,
                        patientAgeImplemented,
                        lowerLimitTimeInHours);
        final TodoTable table = new TodoTable(tableStructure,
                filters.getFilterHeaderEditorRendererMap(),
                WorklistPreferenceUtils.getRoamingOverviewPanelPreferences(params.mRootPreferences),
                "Overview Table",
                OverviewColumn.class,
                new TableColorsStruct("toread"));

        final WorklistFilterManager filterManager = new WorklistFilterManager();
        // Saved filters live under the roaming overview preferences, in a node chosen by the data
        // service's PACS identifier, so each PACS keeps its own filter settings.
        final PreferenceNodeInterface filtersPreferenceNode =
                WorklistPreferenceUtils.filtersPreferenceNode(
                        WorklistPreferenceUtils.getRoamingOverviewPanelPreferences(params.mRootPreferences),
                        params.mWorklistDataService.getPacsIdentifier());
        final TodoFilterController filterController = new TodoFilterController(
                orderSearcher,
                filtersPreferenceNode,
                itemProvider, filterManager,
                filterExpressionBuilder,
                params.mWorklistDataService.getSiteConfiguration(),
                new WorklistDataServiceMatchConverterLookup(params.mWorklistDataService));

        // Every listed item counts toward the tab counter, and the state tracker and session ID
        // are ignored, so a result of 12 orders shows 12.
        final UsableItemCounter usableItemCounter = new UsableItemCounter() {
            @Override
            public int calculateNumberOfReadableOrders(final List items,
                                                       final LocalOrderStateTracker localOrderStateTracker,
                                                       final String sessionID) {
                return items.size();
            }
        };

        // getPanelUiName is read twice more here, so the tab header, the searcher and the panel
        // all carry the same site-configured label.
        return new OverviewPanel(params.mWorklistDataService,
                params.mStateTracker,
                params.mSessionIdTracker,
                createTabHeaderWithCounter(getPanelUiName(params)),
                usableItemCounter,
                params.mPreviewArea,
                filterExpressionBuilder,
                params.mTabSelector,
                orderSearcher,
                filters,
                new OverviewWorklistBehavior(),
                filterController,
                table,
                getPanelUiName(params),
                localImageLookup);
    }

    /**
     * Builds a counter header model named after the tab; the header's second constructor argument
     * is left null.
     */
    private static CounterTabHeader createTabHeaderWithCounter(final String name) {
        return new CounterTabHeader(new CounterTabHeaderModel(name), null);
    }

    static class OverviewPanel extends TodoPanel {

        private Object mImageCountListenerReference;

        OverviewPanel(final WorklistDataService worklistDataService,
                      final LocalOrderStateTracker stateTracker,
                      final SessionIdTracker sessionIDTracker,
                      final CounterTabHeader tabHeaderWithCounter,
                      final UsableItemCounter usableItemCounter,
                      final PreviewArea previewArea,
                      final OverviewFilterMatchExpressionBuilder filterExpressionBuilder,
                      final WorklistTabSelector tabSelector,
                      final PeriodicWorklistItemSearcher orderSearcher,
                      final OverviewFilters overviewFilters,
                      final TodoPanelBehavior behavior,
                      final TodoFilterController filterController,
                      final TodoTable table,
                      final String panelName,
                      final CachedLocalImageCountProvider localImageLookup) {
            super(worklistDataService,
                    stateTracker,
                    sessionIDTracker,
                    tabHeaderWithCounter,
                    usableItemCounter,
                    previewArea,
                    filterExpressionBuilder,
                    tabSelector,
                    orderSearcher,
                    overviewFilters,
                    behavior,
                    filterController,
                    table,
                    TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER,
                    panelName,
                    OrderLinker.IDENTITY);
            orderSearcher.setEnabled(mLastVisibleState);

            // Connects the cached image lookup, the searcher and the table for the IMAGE_COUNT
            // column, and keeps the returned handle in the field above.
            mImageCountListenerReference =
                    TodoImageCountRefresher.installListener(localImageLookup, OverviewColumn.IMAGE_COUNT, orderSearcher, table);
        }

        @Override
        public ImmutableList getAllColumns() {
            return OverviewColumn.getAll();
        }

        /**
         * Enables the searcher when the tab is shown and disables it when hidden, logging each
         * change as a trace message.
         */
        @Override
        protected void visibilityChangedImpl(final boolean visible) {
            DebugManager.getDefault().printTrace("Overview Panel is now " + (visible ? "visible" : "hidden"));
            getOrderSearcher().setEnabled(visible);
        }
    }

    /**
     * The site configuration supplies the overview tab label, which doubles as the panel name and
     * the searcher label.
     */
    private static String getPanelUiName(final WorklistPanelBuilderParameters params) {
        return params.mSiteConfiguration.getOverviewTabLabelText();
    }

}
