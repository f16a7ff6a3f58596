/*
 * Turns a patient-age filter choice, a single SearchDateItem, into search matches and back again.
 * For server searches, convertToWireMatch maps the choice to a term on the computed patient age,
 * compared with the value WorklistOrderUtils.toAge(18, 0) returns, or to null for the all-ages
 * choice. For preferences, the choice's id is stored under a placeholder attribute, and
 * convertFromPreferences reads that id back into a filter definition for the same column. Each
 * conversion from filter values first checks them through extractSearchDateItem.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class PatientAgeColumnFilterConverter extends ColumnFilterMatchConverter {

	/**
	 * Attribute under which a preference match keeps the chosen item's id; convertFromPreferences
	 * rejects any term with another attribute, so both methods must use this same string.
	 */
	private static final String PATIENT_AGE_PROPERTY_PLACEHOLDER = "[PATIENT_AGE_PROPERTY]";
	private final GenericTableColumn mColumn;

	public PatientAgeColumnFilterConverter(GenericTableColumn patientAgeColumn) {
		mColumn = patientAgeColumn;
	}

	@Override
	public Match convertToWireMatch(List filterValues, MatchConverterLookup matchConverterLookup) {
		SearchDateItem searchDateItem = extractSearchDateItem(filterValues);
		// Any SearchDateItem other than these three falls through to the exception below.
		if (searchDateItem.equals(SearchDateItem.ALL_AGES)) {
			return null;
		} else if (searchDateItem.equals(SearchDateItem.OVER_18_YEARS)) {
			return over18Years();
		} else if (searchDateItem.equals(SearchDateItem.UNDER_18_YEARS)) {
			return under18Years();
		} else {
			throw new IllegalArgumentException("Unsupported search date " + searchDateItem);
		}
	}

	private Match over18Years() {
		// The over and under matches compare with the same value, using GREATEREQUAL here and LESS
		// below, so a value equal to it matches only the over-18 term.
		long age18 = WorklistOrderUtils.toAge(18, 0);
		Term over18Term = new Term(
			WorklistScheduledProcedureStep.ComputedPatientAge.getName(),
			Operator.GREATEREQUAL,
			Term.getValueFromLong(age18));
		return new Match(new Clause(over18Term));
	}

	private Match under18Years() {
		long age18 = WorklistOrderUtils.toAge(18, 0);
		Term under18Term = new Term(
			WorklistScheduledProcedureStep.ComputedPatientAge.getName(),
			Operator.LESS,
			Term.getValueFromLong(age18));
		return new Match(new Clause(under18Term));
	}

	@Override
	public Match convertToPreferenceMatch(List filterValues) {
		SearchDateItem searchDateItem = extractSearchDateItem(filterValues);

		// The operator is fixed and not checked when reading back; only the attribute and the id
		// make the round trip, e.g. UNDER_18_YEARS is stored as its id and restored by
		// SearchDateItem.resolveId.
		Term searchDateTerm = new Term(PATIENT_AGE_PROPERTY_PLACEHOLDER, Operator.GREATEREQUAL, searchDateItem.getId());
		Clause clause = new Clause(searchDateTerm);
		return new Match(clause);
	}

	@Override
	public ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup matchConverterLookup) {
		// The preference match must hold exactly one term, as written by convertToPreferenceMatch.
		Term singleTerm = getAndAssertSingleTerm(match);
		String attribute = singleTerm.getAttribute();
		if (!attribute.equals(PATIENT_AGE_PROPERTY_PLACEHOLDER)) {
			throw new IllegalArgumentException(
				"Unsupported term for the " + mColumn + " filter: " + singleTerm);
		}
		SearchDateItem searchDateItem = SearchDateItem.resolveId(singleTerm.getValue());
		return new ColumnFilterDefinition(getColumn(), searchDateItem);
	}

	@Override
	public boolean isContextual() {
		return true;
	}

	@Override
	public GenericTableColumn getColumn() {
		return mColumn;
	}

	private SearchDateItem extractSearchDateItem(List filterValues) {
		// Exactly one value is accepted: an empty list or a list of two values both throw here.
		if (filterValues.size() != 1) {
			throw new IllegalArgumentException(
				mColumn + " filter can only process one value. Got: " + filterValues);
		}

		Object firstValue = filterValues.get(0);
		// The value must be a SearchDateItem, otherwise its class is named in the exception.
		if (!(firstValue instanceof SearchDateItem)) {
			throw new IllegalArgumentException(
				"Does not know how to convert class to " + mColumn + " value: " + firstValue.getClass());
		}
		return (SearchDateItem) firstValue;
	}
}
