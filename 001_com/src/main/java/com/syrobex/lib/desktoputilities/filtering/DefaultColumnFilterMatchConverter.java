/*
 * Converts between a table column's filter values and a search Match with one clause holding one
 * term, in both directions. Reading a stored match demands exactly one clause with exactly one
 * term. That term's value becomes the column's value list, split into ordered operands when the
 * converter is multi-valued. Writing drops null and blank values, joins the rest into one operand
 * when multi-valued, and wraps the result in a term built from the configured attribute name and
 * operator. The wire form is produced by the same code as the preference form, and the converter
 * holds no changing state.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Predicate;

public class DefaultColumnFilterMatchConverter extends ColumnFilterMatchConverter {
	private final GenericTableColumn mColumn;
	private final String mAttributeName;
	private final Operator mOperator;
	private final boolean mMultiValued;

	public DefaultColumnFilterMatchConverter(final GenericTableColumn column, final String attributeName,
		final Operator operator, final boolean multiValued) {
		super();
		mColumn = column;
		mAttributeName = attributeName;
		mOperator = operator;
		mMultiValued = multiValued;
	}

	@Override
	public GenericTableColumn getColumn() {
		return mColumn;
	}

	@Override
	public ColumnFilterDefinition convertFromPreferences(final Match preferenceMatch,
		final MatchConverterLookup matchConverterLookup) {
		// Only the shape that convertToPreferenceMatch writes when it has values is accepted: one
		// clause containing one term.
		if (preferenceMatch.getClauseList().size() != 1) {
			throw new IllegalArgumentException("Match expression must have a single clause.");
		}

		final Clause clause = preferenceMatch.getClause(0);
		if (clause.getTermList().size() != 1) {
			throw new IllegalArgumentException("Clause must have a single term.");
		}

		final Term term = clause.getTerm(0);
		// When multi-valued, the stored operand is split back into its ordered parts; otherwise
		// the whole string is the single value and any separators inside it stay.
		final List values = mMultiValued
			? Operator.splitOperandOrdered(term.getValue()) : Collections.singletonList(term.getValue());
		return new ColumnFilterDefinition(getColumn(), values);
	}

	@Override
	public Match convertToWireMatch(final List columnValues, final MatchConverterLookup matchConverterLookup) {
		// The lookup is ignored, so the wire match is built the same way as the preference match.
		return convertToPreferenceMatch(columnValues);
	}

	@Override
	public Match convertToPreferenceMatch(final List columnValues) {
		// Despite the variable's name this holds a Term; null means no usable values were given.
		final Term clause = getClause(columnValues);
		if (clause == null) {
			// With no usable values the result is an empty Match rather than a term with an empty
			// operand.
			return new Match();
		} else {
			return new Match(new Clause(clause));
		}
	}

	@Override
	public boolean isContextual() {
		return false;
	}

	private Term getClause(final List columnValues) {
		final List values = getStringValues(columnValues);
		if (values.isEmpty()) {
			return null;
		}

		final String value;
		if (mMultiValued) {
			value = Operator.joinOperand(values);
		} else {
			// A single-valued column takes exactly one non-blank value; for example [null, "A"]
			// filters down to ["A"] and passes, while ["A", "B"] throws.
			if (values.size() != 1) {
				throw new IllegalArgumentException("Expected a single value, not " + values.size());
			}
			value = (String)values.get(0);
		}

		return new Term(mAttributeName, mOperator, value);
	}

	/**
	 * Keeps only elements that are non-null and whose toString is not blank; for example ["x", "
	 * ", null] becomes ["x"].
	 */
	private static List getStringValues(final List columnValues) {
		return CollectionUtilities.filter(columnValues, new Predicate() {
			@Override
			public boolean evaluate(final Object o) {
				return o != null && !StringCheck.isStringBlank(o.toString());
			}
		});
	}
}
