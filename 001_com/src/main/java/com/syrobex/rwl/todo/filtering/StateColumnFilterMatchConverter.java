/*
 * Builds lock-state search matches for a state column filter. The constructor fills a map from
 * each supported WorklistOrderState to a converter holding the lock-state names it covers;
 * createMatch checks the first filter value, looks up its converter and asks it for the match.
 * Wire and preference conversions share this path and give the same match, while reading
 * preferences back yields an empty filter definition for the column whatever the stored match
 * holds.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.util.WorklistOrderState;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateColumnFilterMatchConverter extends ColumnFilterMatchConverter {

	private final GenericTableColumn mAssociatedColumn;
	/**
	 * Keys are WorklistOrderState values and values StateMatchConverter instances; only
	 * LONG_TERM_PARKED and RESERVED are put in, so the key set is the set of states this filter
	 * accepts.
	 */
	private final Map mMatchConverterByWorklistOrderState = new HashMap();

	public StateColumnFilterMatchConverter(GenericTableColumn column) {
		mAssociatedColumn = column;
		mMatchConverterByWorklistOrderState.put(
			WorklistOrderState.LONG_TERM_PARKED,
			new DefaultStateMatchConverter("dictate-parked", "addendum-parked"));

		mMatchConverterByWorklistOrderState.put(
			WorklistOrderState.RESERVED,
			new DefaultStateMatchConverter("dictate-reserved"));
	}

	@Override
	public GenericTableColumn getColumn() {
		return mAssociatedColumn;
	}

	@Override
	public Match convertToWireMatch(List filterValues, MatchConverterLookup matchConverterLookup) {
		return createMatch(filterValues);
	}

	@Override
	public Match convertToPreferenceMatch(List filterValues) {
		return createMatch(filterValues);
	}

	@Override
	public boolean isContextual() {
		return true;
	}

	@Override
	public ColumnFilterDefinition convertFromPreferences(Match filterExpression, MatchConverterLookup matchConverterLookup) {
		// The stored match is not read; the column comes back with no selected values.
		return new ColumnFilterDefinition(getColumn(), Collections.EMPTY_LIST);
	}

	private Match createMatch(List filterValue) {
		WorklistOrderState worklistOrderState = getValidOrderState(filterValue);
		// The cast and lookup rely on getValidOrderState having already confirmed that the state
		// is a key of the map.
		return ((StateMatchConverter) mMatchConverterByWorklistOrderState.get(worklistOrderState)).buildMatch();
	}

	private WorklistOrderState getValidOrderState(List filterValue) {
		// Only the first value is used: an empty list makes List.get throw, and any further values
		// are ignored.
		Object firstValue = filterValue.get(0);
		if (!(firstValue instanceof WorklistOrderState)) {
			throw new IllegalArgumentException("STATE filter value requires a WorklistOrderState value, not "
				+ firstValue);
		}

		WorklistOrderState worklistOrderState = (WorklistOrderState) firstValue;
		// A WorklistOrderState without an entry, such as any state besides the two registered
		// ones, is rejected here.
		if (!mMatchConverterByWorklistOrderState.containsKey(worklistOrderState)) {
			throw new IllegalArgumentException("Unsupported state filter: " + worklistOrderState.toString());
		}
		return worklistOrderState;
	}

	/**
	 * Builds the match used to filter on a worklist order state.
	 */
	interface StateMatchConverter {

		/**
		 * Builds the match for this state.
		 *
		 * @return the built match
		 */
		Match buildMatch();
	}

	static class DefaultStateMatchConverter implements StateMatchConverter {

		private final Collection mStates;

		public DefaultStateMatchConverter(String ...states) {
			mStates = Lists.newArrayList(states);
		}

		@Override
		public Match buildMatch() {
			// For example, LONG_TERM_PARKED gives one term on the lock-state property with
			// EXACTLYIN and an operand joined from "dictate-parked" and "addendum-parked", wrapped
			// in a clause of that single term.
			String lockState = WorklistRequestedProcedure.LockState.getName();
			Term term = new Term(
				lockState, Operator.EXACTLYIN, Operator.joinOperand(mStates));
			return new Match(new Clause(CollectionUtilities.finalList(term)));
		}

	}
}
