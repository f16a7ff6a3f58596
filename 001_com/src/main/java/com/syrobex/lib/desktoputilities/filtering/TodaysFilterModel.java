/*
 * Keeps an ordered list of filter models that mirrors a FilterManager's table filter definitions,
 * and keeps both sides in step. Each model carries selection, lock, order count text and a stat
 * flag. Actions called here are pushed to the manager, and the manager's listener events are
 * routed back into the same public methods. Each change is announced to the registered
 * TodaysFilterModelListeners, and each FilterModel also notifies its own ModelChangeListeners. For
 * counting, buildSerializableMatches turns every filter into a plain wire match and a
 * stat-priority wire match, keyed by ComparableMatch; updateItemCount later maps each returned
 * MatchResult back to its model.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TodaysFilterModel implements RecentFilterManager {

	private final FilterManager mFilterManager;
	/**
	 * Holds the same models as mFilterModels, by identity; FilterModel.setLocked asks it how many
	 * models are selected, so every add or remove must touch both.
	 */
	private final MultipleSelectionGroup mSelectionGroup = new MultipleSelectionGroup();
	/**
	 * FilterModel entries in display order; this order drives getFilters and the order of the
	 * built match expressions.
	 */
	private final List mFilterModels = new ArrayList();
	private final List mModelListeners = new ArrayList();
	private final MatchConverterLookup mMatchConverterLookup;
	private final GenericFilterMatchExpressionBuilder mMatchBuilder;
	/**
	 * Property key passed to addStatPriorityTermToAllClauses when the stat expressions are built.
	 */
	private final WorklistPropertyKey mStatPriorityKey;

	public TodaysFilterModel(final FilterManager filterManager,
			final GenericFilterMatchExpressionBuilder matchBuilder, final MatchConverterLookup matchConverterLookup,
			final WorklistPropertyKey statPriorityKey) {
		mFilterManager = filterManager;
		mStatPriorityKey = statPriorityKey;
		mMatchConverterLookup = matchConverterLookup;
		mMatchBuilder = matchBuilder;
		// Registered last, once every field is set, because the callbacks call methods that use
		// those fields.
		setupFilterManagerListener();
	}

	public void addModelListener(final TodaysFilterModelListener listener) {
		mModelListeners.add(listener);
	}

	/**
	 * Replaces the whole selection and, unlike selectFilter, clears locks too. The equality check
	 * returns early when nothing changes, which also ends the loop if the manager echoes this
	 * selection back through filtersSelected. Example: models A, B and input {A, X}: all cleared,
	 * A selected, the manager gets {A, X}, listeners get {model A}. If no input filter is known,
	 * the models stay cleared and neither the manager nor the listeners hear of it.
	 */
	public void setSelectedFilters(final Collection selectedFilters) {
		if (getSelectedFilters().equals(selectedFilters)) {
			return;
		}
		clearSelection();
		final Set selectedModels = new HashSet();
		boolean filterModelSelected = false;
		for (final Iterator iter = selectedFilters.iterator(); iter.hasNext();) {
			final TableFilterDefinition filter = (TableFilterDefinition) iter.next();
			final FilterModel filterModel = getFilterModel(filter);
			if (filterModel != null) {
				selectedModels.add(filterModel);
				filterModel.setSelected(true);
				filterModelSelected = true;
			}
		}
		if (!filterModelSelected) {
			return;
		}
		// The manager gets every input filter, including those with no model here.
		mFilterManager.selectFilters(new HashSet(selectedFilters));
		fireFiltersSelected(selectedModels);
	}

	@Override
	public List getFilters() {
		final List filters = new ArrayList(mFilterModels.size());
		for (final Iterator iter = mFilterModels.iterator(); iter.hasNext();) {
			final FilterModel filterModel = (FilterModel) iter.next();
			filters.add(filterModel.getFilterDefinition());
		}
		return filters;
	}

	/**
	 * Public entry point; always announces a newly created model.
	 */
	public FilterModel addFilter(final TableFilterDefinition filter) {
		return addFilter(filter, true);
	}

	/**
	 * Blank names yield null. An equal definition already present returns its model, with no
	 * manager call and no event. A new model starts with order count "?" and is appended to the
	 * end. It is added to the list before mFilterManager.addFilter, so a filterAdded callback from
	 * the manager finds it through filterExists and creates no duplicate.
	 */
	private FilterModel addFilter(final TableFilterDefinition filter, final boolean fireFilterAdded) {
		if (StringCheck.isStringBlank(filter.getName())) {
			return null;
		}
		if (filterExists(filter)) {
			return getFilterModel(filter);
		}
		final FilterModel filterModel = new FilterModel(filter, "?", mSelectionGroup);
		mSelectionGroup.add(filterModel);
		mFilterModels.add(filterModel);
		mFilterManager.addFilter(filter);

		if (fireFilterAdded) {
			fireFilterAdded(filterModel);
		}
		return filterModel;
	}

	/**
	 * An empty collection returns at once, with no event. Locking a model also selects it (see
	 * FilterModel.setLocked). Unknown filters are skipped, and locks on other models stay as they
	 * are.
	 */
	@Override
	public void setLockedFilters(final Collection lockedFilters) {
		if (lockedFilters.isEmpty()) {
			return;
		}
		for (final Iterator iterator = lockedFilters.iterator(); iterator.hasNext();) {
			final TableFilterDefinition selectedFilter = (TableFilterDefinition) iterator.next();
			final FilterModel filterModel = getFilterModel(selectedFilter);
			if (filterModel != null) {
				filterModel.setLocked(true);
			}
		}

		mFilterManager.selectFilters(getSelectedFilters());
		fireFiltersSelected(getSelectedFilterModels());
	}

	/**
	 * Must run on the event dispatch thread. The model gets a new definition with the new name and
	 * the old filter definitions. The manager is only asked to rename while it still holds the old
	 * definition. Listeners receive the old definition so they can find their entry.
	 */
	public void renameFilter(final TableFilterDefinition filter, final String newFilterName) {
		EventQueueUtilities.ensureEventDispatcherThread();

		final FilterModel filterModel = getFilterModel(filter);
		if (filterModel == null) {
			return;
		}
		filterModel.setFilterDefinition(new TableFilterDefinition(newFilterName, filter.getFilterDefinitions()));
		if (mFilterManager.getAllFilters().contains(filter)) {
			mFilterManager.renameFilter(filter, newFilterName);
		}
		fireFilterRenamed(filter, filterModel);
	}

	/**
	 * Drops the model from this view only; the manager keeps the filter. The manager's
	 * filterRemoved callback routes here.
	 */
	public void hideFilter(final TableFilterDefinition filter) {
		final FilterModel filterModel = getFilterModel(filter);
		if (filterModel == null) {
			return;
		}
		removeFilterModel(filterModel);
		fireFilterHidden(filterModel);
	}

	/**
	 * The model is removed before the manager is told, so a filterRemoved callback from the
	 * manager finds no model in hideFilter and fires no second event.
	 */
	public void deleteFilter(final TableFilterDefinition filter) {
		final FilterModel filterModel = getFilterModel(filter);
		if (filterModel == null) {
			return;
		}
		removeFilterModel(filterModel);
		mFilterManager.removeFilter(filter);
		fireFilterRemoved(filterModel);
	}

	/**
	 * Linear scan using equals on the definition.
	 */
	public boolean filterExists(final TableFilterDefinition filter) {
		for (final Iterator iter = mFilterModels.iterator(); iter.hasNext();) {
			final FilterModel filterModel = (FilterModel) iter.next();
			if (filterModel.getFilterDefinition().equals(filter)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new set on each call, in no particular order; equal definitions collapse into one entry.
	 */
	public Set getSelectedFilters() {
		final Set previouslySelectedFilters = new HashSet();
		for (final Iterator iter = mFilterModels.iterator(); iter.hasNext();) {
			final FilterModel filterModel = (FilterModel) iter.next();
			if (filterModel.isSelected()) {
				previouslySelectedFilters.add(filterModel.getFilterDefinition());
			}
		}
		return previouslySelectedFilters;
	}

	public Set getSelectedFilterNames() {
		final Set filterNames = new HashSet();
		final Set filterDefinitions = getSelectedFilters();
		for (final Iterator iter = filterDefinitions.iterator(); iter.hasNext();) {
			final TableFilterDefinition filterDefinition = (TableFilterDefinition) iter.next();
			filterNames.add(filterDefinition.getName());
		}
		return filterNames;
	}

	@Override
	public List getLockedFilters() {
		final List lockedFilters = new ArrayList();
		for (final Iterator iter = mFilterModels.iterator(); iter.hasNext();) {
			final FilterModel filterModel = (FilterModel) iter.next();
			if (filterModel.isLocked()) {
				lockedFilters.add(filterModel.getFilterDefinition());
			}
		}
		return lockedFilters;
	}

	/**
	 * Maps each selected definition back through getFilterModel, which returns the first model
	 * with an equal definition.
	 */
	private Set getSelectedFilterModels() {
		final Set previouslySelectedFilters = getSelectedFilters();
		final Set previouslySelectedModels = new HashSet();
		for (final Iterator iter = previouslySelectedFilters.iterator(); iter.hasNext();) {
			previouslySelectedModels.add(getFilterModel((TableFilterDefinition) iter.next()));
		}
		return previouslySelectedModels;
	}

	/**
	 * Returns null when no model's definition equals the argument.
	 */
	public FilterModel getFilterModel(final TableFilterDefinition filter) {
		for (final Iterator modelIter = mFilterModels.iterator(); modelIter.hasNext();) {
			final FilterModel filterModel = (FilterModel) modelIter.next();
			if (filterModel.getFilterDefinition().equals(filter)) {
				return filterModel;
			}
		}
		return null;
	}

	/**
	 * Single selection, except that locked models stay selected. Example: A locked and selected, B
	 * selected; selectFilter(C) leaves A and C selected.
	 */
	public void selectFilter(final TableFilterDefinition filter) {
		final FilterModel filterModel = getFilterModel(filter);
		if (filterModel == null) {
			return;
		}
		for (final Iterator iter = mFilterModels.iterator(); iter.hasNext();) {
			final FilterModel currFilterModel = (FilterModel) iter.next();
			if (!currFilterModel.isLocked() && currFilterModel != filterModel) {
				currFilterModel.setSelected(false);
			}
		}
		filterModel.setSelected(true);

		mFilterManager.selectFilters(getSelectedFilters());
		fireFiltersSelected(getSelectedFilterModels());
	}

	/**
	 * Unlocking first matters: a locked model would otherwise be re-selected the next time it is
	 * locked. setLocked(false) may already deselect it when more than one model is selected; it is
	 * then deselected explicitly in every case.
	 */
	public void deselectFilter(final TableFilterDefinition filter) {
		final FilterModel filterModel = getFilterModel(filter);
		if (filterModel == null) {
			return;
		}

		if (filterModel.isLocked()) {
			filterModel.setLocked(false);
		}
		filterModel.setSelected(false);

		mFilterManager.selectFilters(getSelectedFilters());
		fireFiltersSelected(getSelectedFilterModels());
	}

	/**
	 * Rebuilds the list in the order of visibleFilters. Each incoming filter is first paired with
	 * an existing model by equivalent; when several models match, the last one in the list wins.
	 * All models are then removed from this view only, and each visible filter is re-added without
	 * events. Because the list is empty by then, mFilterManager.addFilter is called for each of
	 * them. Matched models then take over the old state, including the old definition object.
	 * Example: [A, B, C] with visible [C, A] becomes [C, A]: B is dropped, and C and A keep their
	 * selection, lock and count. One event fires at the end.
	 */
	@Override
	public void setVisibleFilters(final Collection visibleFilters) {
		final Map modelsToMove = new LinkedHashMap();
		for (final Iterator iter = mFilterModels.iterator(); iter.hasNext();) {
			final FilterModel filterModel = (FilterModel) iter.next();
			for (final Iterator filterIter = visibleFilters.iterator(); filterIter.hasNext();) {
				final TableFilterDefinition filter = (TableFilterDefinition) filterIter.next();
				if (filter.equivalent(filterModel.getFilterDefinition())) {
					modelsToMove.put(filter, filterModel);
				}
			}
		}
		final FilterModel[] filterModelArray = (FilterModel[]) mFilterModels
				.toArray(new FilterModel[0]);
		for (int i = 0; i < filterModelArray.length; i++) {
			removeFilterModel(filterModelArray[i]);
		}

		for (final Iterator iter = visibleFilters.iterator(); iter.hasNext();) {
			final TableFilterDefinition filter = (TableFilterDefinition) iter.next();
			final FilterModel model = addFilter(filter, false);
			if (model != null && modelsToMove.containsKey(filter)) {
				model.copyModelProperties((FilterModel) modelsToMove.get(filter));
			}
		}

		fireVisibilityAndOrderChanged();
	}

	/**
	 * Null is ignored; the list and the selection group are updated together so they never
	 * diverge.
	 */
	private void removeFilterModel(final FilterModel model) {
		if (model == null) {
			return;
		}
		mFilterModels.remove(model);
		mSelectionGroup.remove(model);
	}

	/**
	 * Manager removals only hide the model, because the manager has already dropped the filter.
	 * Renames pass on only the new name, and the old filter definitions are kept.
	 */
	private void setupFilterManagerListener() {
		mFilterManager.addFilterManagerListener(new FilterManagerListener() {
			@Override
			public void filterAdded(final TableFilterDefinition filter) {
				addFilter(filter);
			}

			@Override
			public void filterRemoved(final TableFilterDefinition filter) {
				hideFilter(filter);
			}

			@Override
			public void filtersSelected(final Set selectedFilters) {
				setSelectedFilters(selectedFilters);
			}

			@Override
			public void filterRenamed(final TableFilterDefinition oldFilter, final TableFilterDefinition newFilter) {
				renameFilter(oldFilter, newFilter.getName());
			}
		});
	}

	/**
	 * Unlocks before deselecting. setLocked(false) may itself deselect the model, and
	 * setSelected(false) then makes sure it ends up deselected. Each step fires model change
	 * events.
	 */
	private void clearSelection() {
		for (final Iterator iter = mFilterModels.iterator(); iter.hasNext();) {
			final FilterModel currModel = (FilterModel) iter.next();
			currModel.setLocked(false);
			currModel.setSelected(false);
		}

	}

	/**
	 * Null matches leave the models untouched. Every result must be an Integer. Order count text
	 * is the result, prefixed with "< " for a superset above zero: superset 12 gives "< 12",
	 * superset 0 gives "0", exact 5 gives "5". A result that matches neither map only logs a
	 * warning.
	 */
	public static void updateItemCount(List matchResults, SerializableMatches serializableMatches) {
		if (serializableMatches == null) {
			return;
		}
		assertMatchesEquals(matchResults, serializableMatches);

		for (int i = 0; i < matchResults.size(); i++) {
			MatchResult matchResult = (MatchResult) matchResults.get(i);
			FilterModel orderCountModel = serializableMatches.getOrderCountFilterModel(matchResult.getMatch());
			if (orderCountModel != null) {
				String resultString = "";
				if (matchResult.isSuperset() && ((Integer) matchResult.getResult()).intValue() > 0) {
					resultString = "< ";
				}
				orderCountModel.setOrderCount(resultString + matchResult.getResult());
			}

			FilterModel statCountModel = serializableMatches.getStatCountFilterModel(matchResult.getMatch());
			if (statCountModel != null) {
				// Any nonzero result, including a negative one, sets the stat flag.
				boolean hasStat = ((Integer) matchResult.getResult()).intValue() == 0 ? false : true;
				statCountModel.setStat(hasStat);
			}

			if (statCountModel == null && orderCountModel == null) {
				DebugManager.getDefault()
						.printWarning(
								"Today's Filters: could not match up this expression: "
										+ ComparableMatch.getStringEquivalent(matchResult.getMatch())
										+ ". Order count and/or stat indicator on the filters might "
										+ "be innacurate.");
			}
		}
		DebugManager.getDefault().printTrace("Today's Filters: updated the order count");
	}

	/**
	 * Compares sets, so result order and duplicate results do not matter. The expected keys are
	 * the union of the order count and stat expressions, and any difference throws
	 * IllegalStateException.
	 */
	private static void assertMatchesEquals(final List matchResults, final SerializableMatches serializableMatches) {
		final Set sentSerializableMatches = new HashSet();
		for (final Iterator iter = matchResults.iterator(); iter.hasNext();) {
			final MatchResult matchResult = (MatchResult) iter.next();
			sentSerializableMatches.add(new ComparableMatch(matchResult.getMatch()));
		}
		if (!serializableMatches.getAllMap().keySet().equals(sentSerializableMatches)) {
			throw new IllegalStateException("Match results returned by the server differ from the expected matches.");
		}
	}

	/**
	 * A snapshot of the current models; models added afterwards are not counted.
	 */
	public SerializableMatches buildSerializableMatches() {
		return new SerializableMatches(getOrderCountMatchExpressions(), getStatCountMatchExpressions());
	}

	/**
	 * Keys follow list order because the map is a LinkedHashMap, so the order count expressions
	 * come out in display order.
	 */
	private LinkedHashMap getOrderCountMatchExpressions() {
		final LinkedHashMap orderCountExpressions = new LinkedHashMap();
		for (final Iterator modelIter = mFilterModels.iterator(); modelIter.hasNext();) {
			final FilterModel filterModel = (FilterModel) modelIter.next();
			final TableFilterDefinition filterDefinition = filterModel.getFilterDefinition();
			final Match workflowFilterCoreClauses = mMatchBuilder
					.buildWireMatch(filterDefinition, mMatchConverterLookup);
			orderCountExpressions.put(workflowFilterCoreClauses, filterModel);
		}
		return orderCountExpressions;
	}

	/**
	 * A fresh wire match is built here rather than reusing the order count one, because the stat
	 * priority term is added to this expression before it is wrapped in a new Match.
	 */
	private LinkedHashMap getStatCountMatchExpressions() {
		final LinkedHashMap statCountExpressions = new LinkedHashMap();
		for (final Iterator modelIter = mFilterModels.iterator(); modelIter.hasNext();) {
			final FilterModel filterModel = (FilterModel) modelIter.next();
			final TableFilterDefinition filterDefinition = filterModel.getFilterDefinition();
			final Match workflowFilterExpression = mMatchBuilder
					.buildWireMatch(filterDefinition, mMatchConverterLookup);
			mMatchBuilder.addStatPriorityTermToAllClauses(workflowFilterExpression, mStatPriorityKey, mMatchConverterLookup);
			statCountExpressions.put(new Match(workflowFilterExpression), filterModel);
		}
		return statCountExpressions;
	}

	public List getFilterModels() {
		return CollectionUtilities.finalList(mFilterModels);
	}

	/**
	 * Each fire method calls the listeners in the order they were added.
	 */
	private void fireFilterAdded(final FilterModel filterModel) {
		for (final Iterator iter = mModelListeners.iterator(); iter.hasNext();) {
			final TodaysFilterModelListener modelListener = (TodaysFilterModelListener) iter.next();
			modelListener.filterAdded(filterModel);
		}
	}

	private void fireFilterRemoved(final FilterModel filterModel) {
		for (final Iterator iter = mModelListeners.iterator(); iter.hasNext();) {
			final TodaysFilterModelListener modelListener = (TodaysFilterModelListener) iter.next();
			modelListener.filterRemoved(filterModel);
		}
	}

	private void fireFilterHidden(final FilterModel filterModel) {
		for (final Iterator iter = mModelListeners.iterator(); iter.hasNext();) {
			final TodaysFilterModelListener modelListener = (TodaysFilterModelListener) iter.next();
			modelListener.filterHidden(filterModel);
		}
	}

	private void fireFilterRenamed(final TableFilterDefinition oldFilter, final FilterModel filterModel) {
		for (final Iterator iter = mModelListeners.iterator(); iter.hasNext();) {
			final TodaysFilterModelListener modelListener = (TodaysFilterModelListener) iter.next();
			modelListener.filterRenamed(oldFilter, filterModel);
		}
	}

	private void fireFiltersSelected(final Set filterModels) {
		for (final Iterator iter = mModelListeners.iterator(); iter.hasNext();) {
			final TodaysFilterModelListener modelListener = (TodaysFilterModelListener) iter.next();
			modelListener.filterSelected(filterModels);
		}
	}

	private void fireVisibilityAndOrderChanged() {
		for (final Iterator iter = mModelListeners.iterator(); iter.hasNext();) {
			final TodaysFilterModelListener modelListener = (TodaysFilterModelListener) iter.next();
			modelListener.visibilityAndOrderChanged();
		}
	}

	/**
	 * Per-filter display state. Every setter fires modelChanged to this model's own listeners,
	 * even when the value does not change.
	 */
	public static class FilterModel {
		private TableFilterDefinition mFilterDefinition;
		private String mOrderCount = "?";
		private boolean mHasStat = false;
		private boolean mIsLocked = false;
		private boolean mIsSelected = false;
		private List mListeners = new ArrayList();
		/**
		 * Shared by all models of one TodaysFilterModel; setLocked reads its selected count.
		 */
		private final MultipleSelectionGroup mGroup;

		public FilterModel(final TableFilterDefinition filterDefinition, final String orderCount,
				final MultipleSelectionGroup group) {
			mFilterDefinition = filterDefinition;
			mGroup = group;
			setOrderCount(orderCount);
		}

		public TableFilterDefinition getFilterDefinition() {
			return mFilterDefinition;
		}

		public void setFilterDefinition(final TableFilterDefinition filterDefinition) {
			mFilterDefinition = filterDefinition;
			fireModelChanged();
		}

		public String getName() {
			return mFilterDefinition.getName();
		}

		public boolean hasStat() {
			return mHasStat;
		}

		public String getOrderCount() {
			return mOrderCount;
		}

		public boolean isLocked() {
			return mIsLocked;
		}

		public void setSelected(final boolean isSelected) {
			mIsSelected = isSelected;
			fireModelChanged();
		}

		public boolean isSelected() {
			return mIsSelected;
		}

		/**
		 * Locking selects the model. Unlocking deselects it only when more than one model in the
		 * group is selected. Example: only A selected, unlock A, and A stays selected; A and B
		 * selected, unlock A, and A is deselected. Up to three modelChanged events fire.
		 */
		public void setLocked(final boolean isLocked) {
			mIsLocked = isLocked;
			if (!isSelected() && isLocked) {
				setSelected(true);
			}
			if (!isLocked && mGroup.getSelectedItemCount() > 1) {
				setSelected(false);
			}
			fireModelChanged();
		}

		public void setStat(final boolean hasStat) {
			mHasStat = hasStat;
			fireModelChanged();
		}

		public void setOrderCount(final String orderCount) {
			mOrderCount = orderCount;
			fireModelChanged();
		}

		/**
		 * Fields are copied directly, without events; then setSelected and a final call fire.
		 * Listeners and the group are not copied.
		 */
		public void copyModelProperties(final FilterModel otherFilterModel) {
			mFilterDefinition = otherFilterModel.mFilterDefinition;
			mHasStat = otherFilterModel.mHasStat;
			mOrderCount = otherFilterModel.mOrderCount;
			mIsLocked = otherFilterModel.mIsLocked;
			setSelected(otherFilterModel.isSelected());
			fireModelChanged();
		}

		public void addModelListener(final ModelChangeListener modelListener) {
			mListeners.add(modelListener);
		}

		private void fireModelChanged() {
			for (final Iterator iter = mListeners.iterator(); iter.hasNext();) {
				final ModelChangeListener listener = (ModelChangeListener) iter.next();
				listener.modelChanged();
			}
		}

		/**
		 * Built from mutable state, so a model's hash changes on select, lock or count; hence
		 * MultipleSelectionGroup holds its models by identity.
		 */
		public int hashCode() {
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
			final int prime = 31;
			int result = 1;
			result = prime * result + (mFilterDefinition == null ? 0 : mFilterDefinition.hashCode());
			result = prime * result + (mHasStat ? 1231 : 1237);
			result = prime * result + (mIsLocked ? 1231 : 1237);
			result = prime * result + (mIsSelected ? 1231 : 1237);
			result = prime * result + (mOrderCount == null ? 0 : mOrderCount.hashCode());
			return result;
		}

		/**
		 * Compares every field that hashCode uses; listeners and the group are ignored. Two models
		 * for the same filter in the same state are therefore equal and collapse in a HashSet.
		 */
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (this.getClass() != obj.getClass())
				return false;
			final FilterModel other = (FilterModel) obj;
			if (mFilterDefinition == null) {
				if (other.mFilterDefinition != null)
					return false;
			} else if (!mFilterDefinition.equals(other.mFilterDefinition))
				return false;
			if (mHasStat != other.mHasStat)
				return false;
			if (mIsLocked != other.mIsLocked)
				return false;
			if (mIsSelected != other.mIsSelected)
				return false;
			if (mOrderCount == null) {
				if (other.mOrderCount != null)
					return false;
			} else if (!mOrderCount.equals(other.mOrderCount))
				return false;
			return true;
		}

	}

	public interface ModelChangeListener {
		public void modelChanged();
	}

	/**
	 * Holds models by identity; getSelectedItemCount scans every member.
	 */
	static class MultipleSelectionGroup {
		private Set mModels = Collections.newSetFromMap(new IdentityHashMap());

		public void add(final FilterModel model) {
			mModels.add(model);
		}

		public void remove(final FilterModel model) {
			mModels.remove(model);
		}

		public int getSelectedItemCount() {
			int selectedItemCount = 0;
			for (final Iterator iter = mModels.iterator(); iter.hasNext();) {
				final FilterModel model = (FilterModel) iter.next();
				if (model.isSelected()) {
					selectedItemCount++;
				}
			}

			return selectedItemCount;
		}
	}

	/**
	 * Keys are wrapped in ComparableMatch so that lookups by an expression equal in value find the
	 * model.
	 */
	public static class SerializableMatches {

		private final LinkedHashMap mOrderCountMatches = new LinkedHashMap();
		private final LinkedHashMap mStatCountMatches = new LinkedHashMap();

		public SerializableMatches(final LinkedHashMap orderCountMatches, final LinkedHashMap statCountMatches) {
			for (final Iterator iter = orderCountMatches.entrySet().iterator(); iter.hasNext();) {
				final Map.Entry entry = (Map.Entry) iter.next();
				final Match expression = (Match) entry.getKey();
				mOrderCountMatches.put(new ComparableMatch(expression), entry.getValue());
			}
			for (final Iterator iter = statCountMatches.entrySet().iterator(); iter.hasNext();) {
				final Map.Entry entry = (Map.Entry) iter.next();
				final Match expression = (Match) entry.getKey();
				mStatCountMatches.put(new ComparableMatch(expression), entry.getValue());
			}
		}

		/**
		 * Wraps the lookup key the same way; returns null when the expression is not an order
		 * count key.
		 */
		public FilterModel getOrderCountFilterModel(final Match expression) {
			return (FilterModel) mOrderCountMatches.get(new ComparableMatch(expression));
		}

		public FilterModel getStatCountFilterModel(final Match expression) {
			return (FilterModel) mStatCountMatches.get(new ComparableMatch(expression));
		}

		/**
		 * Converts the merged keys back to Match in insertion order, order count expressions
		 * first; the returned set cannot be modified.
		 */
		public Set getAllSerializableMatches() {
			final Set allSerializableMatches = new LinkedHashSet();
			final Set allComparableMatches = getAllMap().keySet();
			for (final Iterator iter = allComparableMatches.iterator(); iter.hasNext();) {
				final ComparableMatch element = (ComparableMatch) iter.next();
				allSerializableMatches.add(new Match(element));
			}
			return Collections.unmodifiableSet(allSerializableMatches);
		}

		/**
		 * putAll order means a stat entry replaces an order count entry with an equal key.
		 */
		public LinkedHashMap getAllMap() {
			final LinkedHashMap allMap = new LinkedHashMap();
			allMap.putAll(mOrderCountMatches);
			allMap.putAll(mStatCountMatches);
			return allMap;
		}

	}

	/**
	 * filterSelected receives the whole set of currently selected FilterModel objects, not
	 * definitions and not only the one that changed.
	 */
	public interface TodaysFilterModelListener {
		void filterAdded(FilterModel filterModel);

		void filterRemoved(FilterModel filterModel);

		void filterRenamed(TableFilterDefinition oldFilter, FilterModel filterModel);

		void filterSelected(Set selectedFilters);

		void filterHidden(FilterModel filterModel);

		void visibilityAndOrderChanged();
	}
}
