/*
 * Builds the ready-to-read worklist tab in a fixed order. It reads the roaming preferences, then
 * creates the table structure, the READY item provider and the periodic searcher that polls it.
 * The site-code filter and the filter controller both depend on that searcher. One
 * ToReadFilterMatchExpressionBuilder is shared by the filter controller, the panel and the
 * optional "Show Locked Orders" action, so toggling that action changes the queries the controller
 * runs. A WorklistFilterManager holds the predefined "Reserved for me" and "My drafts" filters.
 * When today's filter model starts empty, these filters are made visible and a refresh is
 * triggered.
 */
package com.syrobex.rwl.toread;

import GuiUtilities.Util.SpacerIcon;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.table.DynamicSiteCodeProvider;
import com.syrobex.rwl.todo.table.GenericWorklistBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.todo.table.actions.ToReadReadAction;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ToReadPanelBuilder {
    /**
     * Icon file name that DesktopUtilitiesGuiCache loads for the tab header.
     */
    private static final String TAB_ICON = "images-available.png";

    public static TodoPanelInterface buildToReadPanel(WorklistPanelBuilderParameters params, OrderLinker orderLinker) {
        PreferenceNodeInterface toReadPreferences =
                WorklistPreferenceUtils.getRoamingTodoPanelPreferences(params.mRootPreferences);

        CounterTabHeaderWithIndicator tabHeader =
                createTabHeaderWithCounter(getPanelUiName(params), TAB_ICON, "statIndicatorRed.png");
        // This username is reused by the table structure, the read action and both predefined
        // per-user filters.
        String user = params.mWorklistDataService.getUser().getUsername();
        CachedLocalImageCountProvider cachedLocalImageCountProvider =
                new CachedLocalImageCountProvider(params.mImageCountProvider);

        boolean patientAgeQueryImplemented =
                WorklistOrderUtils.isPatientAgeQueryImplemented(params.mWorklistDataService);
        boolean patientInsuranceTypeSupported =
                WorklistOrderUtils.isPatientInsuranceTypeSupported(params.mWorklistDataService);
        ToReadTableStructure tableStructure = new ToReadTableStructure(
                params.mSiteConfiguration,
                cachedLocalImageCountProvider,
                params.mStateTracker,
                user,
                params.mStateMatchers,
                params.mPatientClassMapping,
                params.mPatientLocationMapping,
                patientAgeQueryImplemented,
                patientInsuranceTypeSupported);

        // The same provider instance goes to both the periodic searcher and the filter controller,
        // so both query the same READY worklist source.
        WorklistItemProvider wrappedReadyProvider = createWorklistItemProvider(params);

        PeriodicWorklistItemSearcher todoPanelWorklistSearcher = new PeriodicWorklistItemSearcher(
                params.getPeriodicSearchIntervalInMillis(), wrappedReadyProvider, getPanelUiName(params));

        // The site-code filter editor gets its codes through this provider, which wraps the
        // searcher.
        SiteCodeProvider dynamicSiteCodeProvider = new DynamicSiteCodeProvider(todoPanelWorklistSearcher);
        ToReadFilters filters = new ToReadFilters(
                params.mSiteConfiguration.getPriorityKeyMap(),
                params.mSiteConfiguration.getOrganizationCodeMap(),
                params.mSiteConfiguration.getModalityMap(),
                params.mOrganizations,
                dynamicSiteCodeProvider,
                params.mPatientClassMapping,
                params.mPatientLocationMapping,
                patientAgeQueryImplemented,
                patientInsuranceTypeSupported);

        // Locked orders are shown only when the preference is on and orders reserved by others are
        // not hidden. For example, a preference of true with mHideOrdersReservedByOthers true
        // gives false.
        boolean showLockedOrders = WorklistPreferenceUtils.getShowLockedOrdersEnabled(toReadPreferences)
                && !params.mHideOrdersReservedByOthers;
        ToReadFilterMatchExpressionBuilder expressionBuilder = ToReadFilterMatchExpressionBuilder.create(
                showLockedOrders, params.mSiteConfiguration.useAtlasAssignment());

        GenericWorklistBehavior behavior = new GenericWorklistBehavior(
                params.mReservationManager,
                params.mStateTracker,
                params.mImagePrefetchProvider,
                params.mWorklistDataService,
                toReadPreferences,
                new ToReadReadAction(user, params.mStateTracker));
        ToReadTable todoTable = new ToReadTable(
                tableStructure, filters.getFilterHeaderEditorRendererMap(), toReadPreferences);

        WorklistFilterManager worklistFilterManager = new WorklistFilterManager();

        // The "Reserved for me" filter is always registered. The drafts filter is created
        // unconditionally because it may be reused below when seeding the visible filters, but it
        // is only registered when workflow services 5 is available.
        TableFilterDefinition reservedFilterForUser = createReservedFilterForUser(user);
        worklistFilterManager.addFilter(reservedFilterForUser);

        TableFilterDefinition myDraftsFilterForUser = createMyDraftsFilterForUser(user);
        if (isWorkflowServices5Supported(params.mWorklistDataService)) {
            worklistFilterManager.addFilter(myDraftsFilterForUser);
        }

        PreferenceNodeInterface preferenceNode = WorklistPreferenceUtils.filtersPreferenceNode(
                toReadPreferences, params.mWorklistDataService.getPacsIdentifier());

        TodoFilterController todoFilterController = new TodoFilterController(
                todoPanelWorklistSearcher,
                preferenceNode,
                wrappedReadyProvider,
                worklistFilterManager,
                expressionBuilder,
                params.mSiteConfiguration,
                new WorklistDataServiceMatchConverterLookup(params.mWorklistDataService));

        UsableItemCounter usableItemCounter = new UsableItemCounter() {
            @Override
            public int calculateNumberOfReadableOrders(
                    List entries, LocalOrderStateTracker stateTracker, String username) {
                return TodoPanelUtils.calculateNumberOfReadableOrders(entries, stateTracker, username);
            }
        };

        // When orders reserved by others are hidden, the panel gets no toggle action, and the
        // expression builder keeps the false value it received from create(...).
        Action showLockedOrdersAction = params.mHideOrdersReservedByOthers
                ? null
                : createShowLockedOrdersAction(
                        expressionBuilder, todoFilterController, toReadPreferences, showLockedOrders);

        ToReadPanel todoPanel = new ToReadPanel(
                params.mWorklistDataService,
                params.mStateTracker,
                params.mSessionIdTracker,
                tabHeader,
                usableItemCounter,
                params.mPreviewArea,
                expressionBuilder,
                params.mTabSelector,
                todoPanelWorklistSearcher,
                filters,
                behavior,
                todoFilterController,
                todoTable,
                getPanelUiName(params),
                cachedLocalImageCountProvider,
                orderLinker,
                showLockedOrdersAction);

        // Seeds the visible filters only when none have been set up for today. It shows "Reserved
        // for me", adds "My drafts" when workflow services 5 is present, and refreshes so the new
        // selection takes effect.
        if (todoFilterController.getTodaysFilterModel().getFilters().isEmpty()) {
            List filtersUserSelected = new ArrayList();
            filtersUserSelected.add(reservedFilterForUser);

            if (isWorkflowServices5Supported(params.mWorklistDataService)) {
                filtersUserSelected.add(myDraftsFilterForUser);
            }

            todoFilterController.getTodaysFilterModel().setVisibleFilters(filtersUserSelected);
            todoFilterController.refresh();
        }

        return todoPanel;
    }

    /**
     * Wraps the factory-built READY worklist provider in a ReadyWorklistItemProvider that also
     * receives the worklist service.
     */
    private static WorklistItemProvider createWorklistItemProvider(WorklistPanelBuilderParameters params) {
        WorklistItemProvider delegate =
                WorklistItemProviderFactory.createProvider(WorklistId.READY, params.mWorklistDataService.getWorklistService());
        return new ReadyWorklistItemProvider(delegate, params.mWorklistDataService.getWorklistService());
    }

    private static Action createShowLockedOrdersAction(
            final ToReadFilterMatchExpressionBuilder expressionBuilder,
            final TodoFilterController todoFilterController,
            final PreferenceNodeInterface toReadPreferences,
            final boolean showLockedOrders) {
        // The instance initializer runs when the action is created. It sets the initial toggle
        // state and pushes the same value into the expression builder, so both agree before the
        // first click.
        return new AbstractAction("Show Locked Orders") {
            {
                putValue(SELECTED_KEY, showLockedOrders);
                expressionBuilder.setShowOrdersLockedByOthers(showLockedOrders);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // For toggle components bound to this action, Swing updates SELECTED_KEY before
                // calling actionPerformed. The value read here is therefore the new state, which
                // is applied, saved to preferences and followed by a refresh.
                Boolean showLockedOrders = (Boolean) getValue(SELECTED_KEY);
                expressionBuilder.setShowOrdersLockedByOthers(showLockedOrders);
                WorklistPreferenceUtils.setShowLockedOrdersEnabled(toReadPreferences, showLockedOrders);
                todoFilterController.refresh();
            }
        };
    }

    /**
     * Package-private so ToReadPanel can pass it to its superclass. Every result is reduced by
     * removing orders that were already dictated, except when the query is an accession-number
     * search.
     */
    static TodoPanelSearchResultFilter createOrderFilter() {
        return new TodoPanelSearchResultFilter() {
            @Override
            public List filterOrders(WorklistItemSearchResult result, LocalOrderStateTracker stateTracker) {
                // The match result is cast to WorklistQueryResult, so this filter expects that
                // result type from the searcher.
                WorklistQueryResult queryResult = (WorklistQueryResult) result.getMatchResult().getResult();
                List resultOrders = queryResult.getOrders();
                // Accession number searches keep orders that were already dictated
                if (WorklistSearchUtilities.isAccessionNumberQuery(result.getQueryMatchExpression())) {
                    return resultOrders;
                }

                return WorklistOrderUtils.filterAlreadyDictatedOrders(resultOrders, stateTracker);
            }
        };
    }

    /**
     * Combines two column conditions into one named filter: STATE must equal the given state and
     * LOCK_OWNER must equal the user. For example, "Reserved for me" becomes STATE=RESERVED with
     * LOCK_OWNER=user.
     */
    private static TableFilterDefinition createStateFilterForUser(
            String displayName, String user, WorklistOrderState worklistOrderState) {
        ColumnFilterDefinition mineFilterDefinition =
                new ColumnFilterDefinition(ToReadColumn.STATE, Collections.singletonList(worklistOrderState));
        ColumnFilterDefinition assignedToFilterDefinition =
                new ColumnFilterDefinition(ToReadColumn.LOCK_OWNER, Collections.singletonList(user));
        Set filterDefinitions = new HashSet();
        filterDefinitions.add(mineFilterDefinition);
        filterDefinitions.add(assignedToFilterDefinition);

        return new TableFilterDefinition(displayName, filterDefinitions, true);
    }

    private static TableFilterDefinition createReservedFilterForUser(String user) {
        return createStateFilterForUser("Reserved for me", user, WorklistOrderState.RESERVED);
    }

    private static TableFilterDefinition createMyDraftsFilterForUser(String user) {
        return createStateFilterForUser("My drafts", user, WorklistOrderState.LONG_TERM_PARKED);
    }

    private static CounterTabHeaderWithIndicator createTabHeaderWithCounter(
            String tabLabel, String tabIconName, String indicatorIconName) {
        // The tab icon is wrapped in a SpacerIcon, and the indicator icon is loaded separately and
        // passed as the third argument.
        return new CounterTabHeaderWithIndicator(
                new CounterTabHeaderModelWithIndicator(tabLabel),
                new SpacerIcon(10, DesktopUtilitiesGuiCache.loadImage(tabIconName)),
                DesktopUtilitiesGuiCache.loadImage(indicatorIconName));
    }

    /**
     * Support for workflow services 5 is detected only by whether the data service returns a
     * non-null object for it.
     */
    private static boolean isWorkflowServices5Supported(WorklistDataService service) {
        return service.getWorkflowServices5() != null;
    }

    private static String getPanelUiName(WorklistPanelBuilderParameters params) {
        // The ready tab label from the site configuration names the tab header, the periodic
        // searcher and the panel.
        return params.mSiteConfiguration.getReadyTabLabelText();
    }
}
