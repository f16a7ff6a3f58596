/*
 * Coordinates desktop worklist table filtering across a FilterManager holding the selected
 * filters, a TodaysFilterModel of listed filters, preference persistence and background item
 * counts. Construction adds an empty filter, builds the model and preference support, and wires
 * the count listener. The manager and model listeners are registered only in init, which runs once
 * and loads preferences first. Selecting filters saves preferences and runs the FilterEngine with
 * a builder that produces the wire match on the event thread. Model changes save preferences, and
 * some of them also recount. Count results are placed using the matches stored by
 * refreshOrderCountStatus, so that field must belong to the search in flight.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.engine.WorklistItemCountListener;
import com.syrobex.lib.desktoputilities.filtering.protocol.TodoTableFilterProtocol1;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DesktopFilterController implements FilterController {
	private final FilterEngine mFilterEngine;
	private final FilterManager mFilterManager;
	private final MatchConverterLookup mMatchConverterLookup;
	private final GenericFilterMatchExpressionBuilder mFilterMatchExpressionBuilder;
	private final TableFilterPreferencesSupport mPreferencesSupport;
	final TodaysFilterModel mTodaysFilterModel;
	private ItemCountSearcher mItemCountSearcher;
	/**
	 * Matches sent with the latest count search; the count listener reads this field to place
	 * results, so each new search overwrites it first.
	 */
	TodaysFilterModel.SerializableMatches mSerializableMatchesToFilter;
	private FilterManagerListener mFilterManagerListener;
	private TodaysFilterModel.TodaysFilterModelListener mTodaysFilterModelListener;

	/**
	 * Guards init so preferences are loaded only once.
	 */
	private boolean mPreferencesLoaded;
	private final TodoTableFilterProtocol1 mProtocol;

	public DesktopFilterController(final PreferenceNodeInterface preferenceNode, final FilterManager filterManager,
		final FilterEngine filterEngine, final GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder,
		final MatchConverterLookup matchConverterLookup, final ItemCountSearcher itemCountSearcher,
		final WorklistPropertyKey worklistPropertyKey) {

		mFilterMatchExpressionBuilder = filterMatchExpressionBuilder;
		mProtocol = TodoTableFilterProtocol1.getInstance();
		mPreferencesLoaded = false;

		mFilterManager = filterManager;

		// The empty filter is added before the model and preference support are built from this
		// manager.
		mFilterManager.addFilter(createEmptyTableFilter());

		mFilterEngine = filterEngine;
		mTodaysFilterModel = new TodaysFilterModel(
			mFilterManager, filterMatchExpressionBuilder, matchConverterLookup, worklistPropertyKey);
		mMatchConverterLookup = matchConverterLookup;

		mPreferencesSupport = new TableFilterPreferencesSupport(
			mFilterManager, mTodaysFilterModel, preferenceNode, mMatchConverterLookup,
			filterMatchExpressionBuilder);

		mItemCountSearcher = itemCountSearcher;
		mItemCountSearcher.setWorklistItemCountListener(createItemCountSearcherListener());

		mFilterManagerListener = createFilterManagerListener();
		mTodaysFilterModelListener = createTodaysFilterModelListener();
	}

	public void init() {
		if (mPreferencesLoaded) {
			throw new IllegalStateException("Preferences can only be loaded once.");
		}
		mPreferencesLoaded = true;
		// Preferences load before listeners are enabled, so events raised while restoring reach
		// none of this controller's listeners and cause no saves, refreshes or recounts.
		mPreferencesSupport.loadPreferences(mProtocol);
		enableListeners();
		// Re-applies the restored selection; applyFilter only selects it when the set differs from
		// the manager's current selection.
		applyFilter(CombinedTableFilterDefinition.create(mFilterManager.getSelectedFilters()));
	}

	public FilterManager getFilterManager() {
		return mFilterManager;
	}

	public TodaysFilterModel getTodaysFilterModel() {
		return mTodaysFilterModel;
	}

	public void clearSelectedFilters() {
		// Replaces the selection with just the empty filter; if that differs, the manager listener
		// saves and refreshes.
		applyFilter(CombinedTableFilterDefinition.create(createEmptyTableFilter()));
	}

	public void addFilterManagerListener(final FilterManagerListener filterManagerListener) {
		getFilterManager().addFilterManagerListener(filterManagerListener);
	}

	@Override
	public void applyFilter(final CombinedTableFilterDefinition combinedTableFilterDefinition) {
		final Set selectedFiltersToApply = combinedTableFilterDefinition.getTableFilters();

		//Don't apply the filter if it is the same as the selected filter.
		if (!mFilterManager.getSelectedFilters().equals(selectedFiltersToApply)) {
			mFilterManager.selectFilters(selectedFiltersToApply);
		}
	}

	public void refresh() {
		// The builder captures the selection as it is now; later selection changes do not alter a
		// builder already handed to the engine.
		mFilterEngine.doFilter(
			createMatchExpressionBuilder(getSelectedFilters(), mMatchConverterLookup, mFilterMatchExpressionBuilder));
	}

	public void refreshOrderCountStatus() {
		// The field is set before the search starts so the result handler maps counts onto these
		// same matches; the searcher gets its own ArrayList copy.
		mSerializableMatchesToFilter = mTodaysFilterModel.buildSerializableMatches();
		mItemCountSearcher.performSearch(new ArrayList(mSerializableMatchesToFilter.getAllSerializableMatches()));
	}

	private static MatchExpressionBuilder createMatchExpressionBuilder(
		final CombinedTableFilterDefinition tableFilterDefinition,
		final MatchConverterLookup matchConverterLookup,
		final GenericFilterMatchExpressionBuilder builder) {
		return new MatchExpressionBuilder() {
			@Override
			public Match buildMatch() {
				// The wire match is only built on the event dispatch thread, checked before
				// building.
				EventQueueUtilities.ensureEventDispatcherThread();
				return builder.buildWireMatch(tableFilterDefinition, matchConverterLookup);
			}
		};
	}

	private static TableFilterDefinition createEmptyTableFilter() {
		// An empty filter has a blank name and no column filter definitions; its third argument is
		// true.
		return new TableFilterDefinition("", Collections.EMPTY_SET, true);
	}

	private CombinedTableFilterDefinition getSelectedFilters() {
		return CombinedTableFilterDefinition.create(getFilterManager().getSelectedFilters());
	}

	final void savePreferences() {
		mPreferencesSupport.savePreferences(mProtocol);
	}

	private FilterManagerListener createFilterManagerListener() {
		return new FilterManagerListener() {
			@Override
			public void filterAdded(final TableFilterDefinition tableFilterDefinition) {
				savePreferences();
			}

			@Override
			public void filterRemoved(final TableFilterDefinition tableFilterDefinition) {
				savePreferences();
			}

			@Override
			public void filterRenamed(final TableFilterDefinition oldTableFilterDefinition,
									  final TableFilterDefinition newTableFilterDefinition) {
				savePreferences();
			}

			@Override
			public void filtersSelected(final Set tableFilterDefinitions) {
				// Selection is the only manager event that also re-runs the filter engine.
				savePreferences();
				refresh();
			}
		};
	}

	private TodaysFilterModel.TodaysFilterModelListener createTodaysFilterModelListener() {
		return new TodaysFilterModel.TodaysFilterModelListener() {
			@Override
			public void visibilityAndOrderChanged() {
				// Visibility or order changes and added filters trigger a recount before saving;
				// removing, hiding, renaming and selecting only save.
				refreshOrderCountStatus();
				savePreferences();
			}

			@Override
			public void filterAdded(final TodaysFilterModel.FilterModel filterModel) {
				refreshOrderCountStatus();
				savePreferences();
			}

			@Override
			public void filterRemoved(final TodaysFilterModel.FilterModel filterModel) {
				savePreferences();
			}

			@Override
			public void filterHidden(final TodaysFilterModel.FilterModel filterModel) {
				savePreferences();
			}

			@Override
			public void filterRenamed(final TableFilterDefinition newTableFilterDefinition,
									  final TodaysFilterModel.FilterModel oldFilterModel) {
				savePreferences();
			}

			@Override
			public void filterSelected(final Set selectedTableFilterDefinitions) {
				savePreferences();
			}
		};
	}

	private void enableListeners() {
		mFilterManager.addFilterManagerListener(mFilterManagerListener);
		mTodaysFilterModel.addModelListener(mTodaysFilterModelListener);
	}

	private WorklistItemCountListener createItemCountSearcherListener() {
		return new WorklistItemCountListener() {
			@Override
			public void handleItemCountResults(final List counts) {
				// Counts are mapped onto the matches stored by the most recent
				// refreshOrderCountStatus.
				TodaysFilterModel.updateItemCount(counts, mSerializableMatchesToFilter);
			}

			@Override
			public void handleFailure(final Exception ex) {
				DebugManager.getDefault().printException("Error refreshing order/stat count indicator", ex);
				// On failure every listed filter shows "?" with the stat flag cleared, instead of
				// keeping old counts.
				for (final TodaysFilterModel.FilterModel filter :
					(List<TodaysFilterModel.FilterModel>)mTodaysFilterModel.getFilterModels()) {
					filter.setOrderCount("?");
					filter.setStat(false);
				}
			}

			@Override
			public void searchStarted() { /* nothing to do */ }
		};
	}
}
