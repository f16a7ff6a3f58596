/*
 * Assembles the in-progress worklist panel from a WorklistPanelBuilderParameters bundle.
 * buildInProgressPanel creates, in order, a cached image-count provider, the table structure, an
 * item provider for the NOT_READY worklist and a periodic searcher over it, then the filters,
 * behaviour, table, match-expression builder and a filter controller seeded with three default
 * filters. It passes them all to InProgressPanel. Objects are shared on purpose: one searcher goes
 * to the site-code provider, the filter controller and the panel, and one imageCountProvider goes
 * to both the table structure and the panel.
 */
package com.syrobex.rwl.inprogress;

import GuiUtilities.Util.SpacerIcon;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.table.DynamicSiteCodeProvider;
import com.syrobex.rwl.todo.table.GenericWorklistBehavior;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelUtils;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.todo.table.actions.InProgressReadAction;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InProgressPanelBuilder {
	public static TodoPanelInterface buildInProgressPanel(WorklistPanelBuilderParameters params) {
		// This one wrapper is handed to both InProgressTableStructure and InProgressPanel, so the
		// IMAGE_COUNT column and its refresher use the same instance.
		CachedLocalImageCountProvider imageCountProvider = new CachedLocalImageCountProvider(params.mImageCountProvider);
		// Both capability flags are computed once and passed to the table structure and to the
		// filters, so columns and filters are built from the same answers.
		boolean patientAgeQueryImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(params.mWorklistDataService);
		boolean patientInsuranceTypeSupported = WorklistOrderUtils.isPatientInsuranceTypeSupported(params.mWorklistDataService);

		InProgressTableStructure tableStructure = new InProgressTableStructure(params.mSiteConfiguration, imageCountProvider,
				params.mStateTracker, params.mWorklistDataService.getUser().getUsername(), params.mStateMatchers,
				params.mPatientClassMapping, params.mPatientLocationMapping, patientAgeQueryImplemented, patientInsuranceTypeSupported);
		// The items come from the NOT_READY worklist, and the panel label comes from
		// getNotReadyTabLabelText.
		WorklistItemProvider itemProvider = WorklistItemProviderFactory.createProvider(WorklistId.NOT_READY,
				params.mWorklistDataService.getWorklistService());
		// The polling interval comes from params, and the searcher is named with the panel's UI
		// label.
		PeriodicWorklistItemSearcher searcher = new PeriodicWorklistItemSearcher(
				params.getPeriodicSearchIntervalInMillis(), itemProvider, getPanelUiName(params));

		InProgressFilters filters = new InProgressFilters(
				params.mSiteConfiguration.getPriorityKeyMap(),
				params.mSiteConfiguration.getOrganizationCodeMap(),
				params.mSiteConfiguration.getModalityMap(),
				params.mOrganizations,
				new DynamicSiteCodeProvider(searcher),
				params.mPatientClassMapping,
				params.mPatientLocationMapping,
				patientAgeQueryImplemented,
				patientInsuranceTypeSupported);
		TodoPanelBehavior behavior = new GenericWorklistBehavior(params.mReservationManager, params.mStateTracker,
				params.mImagePrefetchProvider, params.mWorklistDataService,
				WorklistPreferenceUtils.getRoamingInProgressPanelPreferences(params.mRootPreferences),
				new InProgressReadAction());

		TableColorsStruct tableColors = new TableColorsStruct("inprogress");
		TodoTable table = new TodoTable(tableStructure,
				filters.getFilterHeaderEditorRendererMap(),
				WorklistPreferenceUtils.getRoamingInProgressPanelPreferences(params.mRootPreferences),
				"In Progress Table",
				InProgressColumn.class,
				tableColors);

		// The match expressions depend on the hide-reserved-by-others setting and on the site's
		// useAtlasAssignment flag.
		GenericFilterMatchExpressionBuilder matchExpressionBuilder = InProgressFilterMatchExpressionBuilder.create(
				params.mHideOrdersReservedByOthers,
				params.mSiteConfiguration.useAtlasAssignment());

		final WorklistFilterManager filterManager = new WorklistFilterManager();
		// Holds three defaults in order: Reserved for me, With images, Today. They are registered
		// with the manager here, and the same list is captured by the anonymous controller for use
		// in init.
		List<TableFilterDefinition> defaultFilters = new ArrayList<>();
		defaultFilters.add(createReservedTableFilter(params.mWorklistDataService.getUser().getUsername()));
		defaultFilters.add(createWithImagesFilter());
		defaultFilters.add(createTodayFilter());
		for (TableFilterDefinition filter : defaultFilters) {
			filterManager.addFilter(filter);
		}
		PreferenceNodeInterface filtersPreferenceNode = WorklistPreferenceUtils.filtersPreferenceNode(
				WorklistPreferenceUtils.getRoamingInProgressPanelPreferences(params.mRootPreferences),
				params.mWorklistDataService.getPacsIdentifier());

		TodoFilterController filterController = new TodoFilterController(
				searcher,
				filtersPreferenceNode,
				itemProvider,
				filterManager,
				matchExpressionBuilder,
				params.mSiteConfiguration,
				new WorklistDataServiceMatchConverterLookup(params.mWorklistDataService)) {
			// super.init() runs before getTodaysFilterModel() is inspected, so the check sees the
			// model as the base controller left it. defaultFilters is the effectively final list
			// from the enclosing method.
			@Override
			public void init() {
				super.init();
				// If the user already has a set of filters, leave them otherwise set default filters
				if (!getTodaysFilterModel().getFilters().isEmpty()) {
					return;
				}
				getTodaysFilterModel().setVisibleFilters(defaultFilters);
			}

		};

		// The readable count here depends only on the items and the current user id, both passed
		// to WorklistOrderUtils; the state tracker argument plays no part.
		TodoPanelUtils.UsableItemCounter counter = new TodoPanelUtils.UsableItemCounter() {
			@Override
			public int calculateNumberOfReadableOrders(
					List items,
					LocalOrderStateTracker stateTracker,
					String currentUserId) {
				return WorklistOrderUtils.calculateNumberOfOrdersNotOwnedByOthers(items, currentUserId);
			}
		};

		// getPanelUiName is called again for both the tab label and the panel name, so the tab,
		// the searcher and the panel carry the same site label text.
		return new InProgressPanel(
				params.mWorklistDataService,
				params.mStateTracker,
				params.mSessionIdTracker,
				createTabHeaderWithCounter(getPanelUiName(params), "notReady.png"),
				counter,
				params.mPreviewArea,
				matchExpressionBuilder,
				params.mTabSelector,
				searcher,
				filters,
				behavior,
				filterController,
				table,
				getPanelUiName(params),
				imageCountProvider);
	}

	/**
	 * Builds "Reserved for me" from two single-value column conditions held in one definition:
	 * STATE with RESERVED and LOCK_OWNER with the username that buildInProgressPanel passes from
	 * the data service user.
	 */
	private static TableFilterDefinition createReservedTableFilter(String username) {
		ColumnFilterDefinition stateFilter = new ColumnFilterDefinition(InProgressColumn.STATE,
				Collections.singletonList(WorklistOrderState.RESERVED));
		ColumnFilterDefinition ownerFilter = new ColumnFilterDefinition(InProgressColumn.LOCK_OWNER,
				Collections.singletonList(username));
		Set<ColumnFilterDefinition> columnFilters = new HashSet<>();
		columnFilters.add(stateFilter);
		columnFilters.add(ownerFilter);
		return new TableFilterDefinition("Reserved for me", columnFilters, true);
	}

	/**
	 * Builds "Today" from one STUDY_DATE condition that uses SearchDateItem.TODAY rather than a
	 * concrete Date.
	 */
	private static TableFilterDefinition createTodayFilter() {
		ColumnFilterDefinition dateFilter = new ColumnFilterDefinition(InProgressColumn.STUDY_DATE,
				Collections.singletonList(SearchDateItem.TODAY));
		Set<ColumnFilterDefinition> columnFilters = new HashSet<>();
		columnFilters.add(dateFilter);
		return new TableFilterDefinition("Today", columnFilters, true);
	}

	/**
	 * Builds "With images" from the Boolean true on IMAGE_COUNT, the column fed by the cached
	 * image-count provider.
	 */
	private static TableFilterDefinition createWithImagesFilter() {
		ColumnFilterDefinition imageCountFilter = new ColumnFilterDefinition(InProgressColumn.IMAGE_COUNT,
			Collections.singletonList(true)
		);
		HashSet<ColumnFilterDefinition> filters = new HashSet<>();
		filters.add(imageCountFilter);
		return new TableFilterDefinition("With images", filters, true);
	}

	/**
	 * The model starts with the given label; the icon is loaded through DesktopUtilitiesGuiCache
	 * and wrapped in a SpacerIcon.
	 */
	private static CounterTabHeader createTabHeaderWithCounter(String tabLabel, String iconName) {
		return new CounterTabHeader(new CounterTabHeaderModel(tabLabel),
				new SpacerIcon(10, DesktopUtilitiesGuiCache.loadImage(iconName)));
	}

	/**
	 * Supplies the one label used for the searcher name, the tab header and the panel name, read
	 * from the site configuration's not-ready tab text.
	 */
	private static String getPanelUiName(WorklistPanelBuilderParameters params) {
		return params.mSiteConfiguration.getNotReadyTabLabelText();
	}
}
