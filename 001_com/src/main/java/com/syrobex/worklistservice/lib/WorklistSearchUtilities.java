/*
 * Helpers that read, build and rewrite search-framework Match expressions for worklist data, and
 * filter collections of orders or procedures by them. Filtering wraps a Match in a Predicate that
 * accepts an order or procedure when any one of its scheduled procedure steps satisfies the match
 * through the worklist operand lookup. Query inspection applies shared ModelPropertyPredicate
 * constants to a match's terms. getValuesFromTermsForPredicateLists groups the matching terms per
 * clause, enforces the one-term rule where asked, and turns them into plain values. Callers use
 * these values to detect patient ID, accession number, status, recording-user and date-range
 * queries. Builder methods create Terms and Matches, and the add and remove methods change a given
 * Match in place.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;

public class WorklistSearchUtilities {
	
	/**
	 * Each predicate matches a Term only by attribute name and operator, never by value. Status
	 * has an EQUALS and an EXACTLYIN form, so a query naming one status and a query naming a list
	 * are both recognised.
	 */
	private static final ModelPropertyPredicate STATUS_EXACTLYIN_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, Operator.EXACTLYIN);
	private static final ModelPropertyPredicate STATUS_EQUALS_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, Operator.EQUALS);
	private static final ModelPropertyPredicate COMPUTED_ORDER_STATUS_EXACTLYIN_PREDICATE = new ModelPropertyPredicate(WorklistOrder.ComputedOrderStatus, Operator.EXACTLYIN);
	private static final ModelPropertyPredicate COMPUTED_ORDER_STATUS_EQUALS_PREDICATE = new ModelPropertyPredicate(WorklistOrder.ComputedOrderStatus, Operator.EQUALS);
	private static final ModelPropertyPredicate PATIENT_ID_TERM_PREDICATE = new ModelPropertyPredicate(WorklistPatient.PatientId, Operator.EQUALS);
	private static final ModelPropertyPredicate ACCESSION_NUMBER_TERM_PREDICATE = new ModelPropertyPredicate(WorklistOrder.AccessionNumber, Operator.EQUALS);
	private static final ModelPropertyPredicate ACCESSION_NUMBER_LIST_TERM_PREDICATE = new ModelPropertyPredicate(WorklistOrder.AccessionNumber, Operator.EXACTLYIN);
	/**
	 * The recording predicates use the collection-contains operators, which are the same operators
	 * the recording builder methods further down put into their terms.
	 */
	private static final ModelPropertyPredicate RECORDED_BY_USER_TERM_PREDICATE = new ModelPropertyPredicate(WorklistAudioInfo.RecordedBy, Operator.COLLECTION_CONTAINS_EXACTLY);
	private static final ModelPropertyPredicate LOWER_RECORDED_DATE_USER_TERM_PREDICATE = new ModelPropertyPredicate(WorklistAudioInfo.RecordingDate, Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL);
	private static final ModelPropertyPredicate HIGHER_RECORDED_DATE_USER_TERM_PREDICATE = new ModelPropertyPredicate(WorklistAudioInfo.RecordingDate, Operator.COLLECTION_CONTAINS_LESS_OR_EQUAL);
	
	
	//predicates for study dates
	private static final ModelPropertyPredicate REQUESTED_DATE_GREATEREQUAL_TERM_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.RequestedDateTime, Operator.GREATEREQUAL);
	/**
	 * The study-date pairs are passed together to extractStudyDateQueryParams, one property per
	 * pair: the greater-equal form supplies the lower bound and the less-equal form the upper
	 * bound.
	 */
	private static final ModelPropertyPredicate REQUESTED_DATE_LESSEQUAL_TERM_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.RequestedDateTime, Operator.LESSEQUAL);

	private static final ModelPropertyPredicate OBSERVATION_DATE_GREATEREQUAL_TERM_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.ObservationDateTime, Operator.GREATEREQUAL);
	private static final ModelPropertyPredicate OBSERVATION_DATE_LESSEQUAL_TERM_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.ObservationDateTime, Operator.LESSEQUAL);
	
	private static final ModelPropertyPredicate COMPLETION_DATE_GREATEREQUAL_TERM_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.CompletionDateTime, Operator.GREATEREQUAL);
	private static final ModelPropertyPredicate COMPLETION_DATE_LESSEQUAL_TERM_PREDICATE = new ModelPropertyPredicate(WorklistScheduledProcedureStep.CompletionDateTime, Operator.LESSEQUAL);
	
	/**
	 * Runs each order through the predicate from createWorklistMatchPredicate, which casts every
	 * element to WorklistOrder, so the collection must hold only orders.
	 */
	public static List filterOrders(Collection orders, final Match match)
	{
		return CollectionUtilities.filter(orders, createWorklistMatchPredicate(match));
	}
	
	/**
	 * Same as filterOrders, but every element is cast to WorklistRequestedProcedure and only that
	 * procedure's steps are tested.
	 */
	public static List filterProcedures(Collection procedures, final Match match)
	{
		return CollectionUtilities.filter(procedures, createWorklistProcedureMatchPredicate(match));
	}
	
	/**
	 * The anonymous Predicate captures the match, so one instance can be reused across all
	 * elements of a filter call.
	 */
	static Predicate createWorklistMatchPredicate(final Match match)
	{
		return new Predicate()
		{
			public boolean evaluate(Object object)
			{
				return evaluateMatchAcrossSteps(match, (WorklistOrder)object);
			}
		};
	}
	
	static Predicate createWorklistProcedureMatchPredicate(final Match match)
	{
		return new Predicate()
		{
			public boolean evaluate(Object object)
			{
				return evaluateMatchAcrossSteps(match, (WorklistRequestedProcedure)object);
			}
		};
	}
	
	/**
	 * Asks the match whether every attribute and operator it uses can be resolved by the worklist
	 * operand lookup; getNumberOfMatchingOrders reports the inverse of this as its unsupported
	 * flag.
	 */
	public static boolean isSupported(Match match)
	{
		return match.isSupported(WorklistOperandLookup.WORKLIST_OPERAND_LOOKUP);
	}
	
	//return true if at least one step of the order satisfy the match
	private static boolean evaluateMatchAcrossSteps(Match match, WorklistOrder order)
	{
		for (WorklistRequestedProcedure procedure: order.getRequestedProcedures()) {
			for (WorklistScheduledProcedureStep step: procedure.getScheduledProcedureSteps()) {
				if (match.isSatisfied(step, WorklistOperandLookup.WORKLIST_OPERAND_LOOKUP)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Procedure-level version of the order scan above: false when the procedure has no steps.
	 */
	private static boolean evaluateMatchAcrossSteps(Match match, WorklistRequestedProcedure procedure)
	{
		for (WorklistScheduledProcedureStep step: procedure.getScheduledProcedureSteps())
		{
			if (match.isSatisfied(step, WorklistOperandLookup.WORKLIST_OPERAND_LOOKUP)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True when the match has exactly one clause and that clause holds a patient ID EQUALS term;
	 * the clause may also carry other terms.
	 */
	public static boolean isPatientIdQuery(Match match)
	{
		return isOneClauseAndSatisifiesPredicateAtLeastOnce(match, PATIENT_ID_TERM_PREDICATE);
	}
	
	/**
	 * Stricter than isPatientIdQuery: the single clause may hold at most one term, so a patient ID
	 * term combined with, say, a status term returns false.
	 */
	public static boolean containsOnlyPatientIdQuery(Match match)
	{
		return isSingleClauseAndPredicate(match, PATIENT_ID_TERM_PREDICATE);
	}
	
	public static boolean isAccessionNumberQuery(Match match)
	{
		return isOneClauseAndSatisifiesPredicateAtLeastOnce(match, ACCESSION_NUMBER_TERM_PREDICATE);
	}
	
	/**
	 * Any match with zero or several clauses is rejected before the clause is inspected, because
	 * the value getters below only ever read clause 0.
	 */
	private static boolean isOneClauseAndSatisifiesPredicateAtLeastOnce(Match match, final Predicate predicate)
	{
		if (match.getNumberOfClauses() != 1) {
			return false;
		}
		
		return MatchUtilities.clauseContainsTerm(match.getClause(0), predicate);
	}
	
	private static boolean isSingleClauseAndPredicate(Match match, final Predicate predicate)
	{
		if (match.getNumberOfClauses() != 1) {
			return false;
		}
		// A clause with zero terms passes this check, and the final answer then depends on
		// clauseContainsTerm alone.
		if (match.getClause(0).getNumberOfTerms() > 1) {
			return false;
		}
		return MatchUtilities.clauseContainsTerm(match.getClause(0), predicate);
	}
	
	/**
	 * Throws rather than returning null, so callers should test isPatientIdQuery first.
	 */
	public static String getQueryPatientId(Match match)
	{
		String patientId = getQueryValue(match, PATIENT_ID_TERM_PREDICATE);
		
		if (patientId == null) {
			throw new IllegalArgumentException("Match expression does not contain a patient ID term: " + ComparableMatch.getStringEquivalent(match));
		}
		
		return patientId;
	}
	
	public static String getQueryAccessionNumber(Match match)
	{
		String accessionNumber = getQueryValue(match, ACCESSION_NUMBER_TERM_PREDICATE);
		
		if (accessionNumber == null) {
			throw new IllegalArgumentException("Match expression does not contain an accession number term: " + ComparableMatch.getStringEquivalent(match));
		}
		
		return accessionNumber;
	}
	
	/**
	 * Returns the value of the first term in clause order whose attribute and operator fit the
	 * predicate, and null when none does. Later matching terms in the same clause are ignored.
	 */
	private static String getQueryValue(Match match, Predicate predicate) {
		if (match.getNumberOfClauses() != 1) {
			throw new IllegalArgumentException("Unsupported match expression - requires exactly one clause: " + ComparableMatch.getStringEquivalent(match));
		}
		
		List terms = match.getClause(0).getTermList();
		for (Object object: terms)
		{
			Term term = (Term)object;
			if (predicate.evaluate(term)) {
				return term.getValue();
			}
		}
		
		return null;
	}
	
	/**
	 * Both predicate lists are evaluated in one pass, so a clause may constrain either the step
	 * status or the computed order status. Example: clause 0 holds step status EQUALS X and clause
	 * 1 holds computed status EXACTLYIN of A and B; the result is X followed by the split values A
	 * and B. Two terms found by the same predicate list in one clause throw.
	 */
	public static List getStatusesFromTerms(Match match) throws UnsupportedQueryServiceException {
		List predicateLists = new ArrayList();
		predicateLists.add(CollectionUtilities.finalList(STATUS_EQUALS_PREDICATE, STATUS_EXACTLYIN_PREDICATE));
		predicateLists.add(CollectionUtilities.finalList(COMPUTED_ORDER_STATUS_EQUALS_PREDICATE, COMPUTED_ORDER_STATUS_EXACTLYIN_PREDICATE));
		return getValuesFromTermsForPredicateLists(match, predicateLists, false);
	}
	
	/**
	 * Wraps the single match in a one-element list so both overloads share the same every-match
	 * rule.
	 */
	public static boolean isAccessionNumberListQuery(Match match) throws UnsupportedQueryServiceException {
		return isAccessionNumberListQuery(ImmutableList.of(match));
	}
	
	/**
	 * An empty list of matches yields no accession numbers and therefore returns false.
	 */
	public static boolean isAccessionNumberListQuery(List matches) throws UnsupportedQueryServiceException {
		return !getAccessionNumbersFromTerms(matches).isEmpty();
	}
	
	/**
	 * Only the EXACTLYIN accession form counts here; a plain EQUALS accession term is not
	 * collected. Each match must have a list term in every clause, and the values of all matches
	 * are concatenated, so duplicates across matches are kept.
	 */
	public static Collection getAccessionNumbersFromTerms(List matches) throws UnsupportedQueryServiceException {
		List predicates = CollectionUtilities.finalList(ACCESSION_NUMBER_LIST_TERM_PREDICATE);
		Collection accessionNumbers = new ArrayList();
		
		for (Object object : matches)
		{
			Match match = (Match) object;
			List valuesFromTerms = getValuesFromTerms(match, predicates, false);
			// As soon as one match has no accession number list term, the whole query yields none
			if (valuesFromTerms.isEmpty()) {
				return Collections.emptyList();
			}
			
			accessionNumbers.addAll(valuesFromTerms);
		}
		
		return accessionNumbers;
	}
	

	
	/**
	 * Single-term mode: two recorded-by terms in one clause throw
	 * UnsupportedQueryServiceException.
	 */
	public static List getRecordedByUserNameFromTerms(Match match) throws UnsupportedQueryServiceException {
		return getValuesFromTerms(match, CollectionUtilities.finalList(RECORDED_BY_USER_TERM_PREDICATE), false);
	}
	
	/**
	 * Multiple-term mode: a clause may carry several lower recording bounds and every one of their
	 * values is returned; none is reduced to a single bound here.
	 */
	public static List getLowerBoundRecordingDateFromTerms(Match match) throws UnsupportedQueryServiceException {
		return getValuesFromTerms(match, CollectionUtilities.finalList(LOWER_RECORDED_DATE_USER_TERM_PREDICATE), true);
	}
	
	public static List getHigherBoundRecordingDateFromTerms(Match match) throws UnsupportedQueryServiceException {
		return getValuesFromTerms(match, CollectionUtilities.finalList(HIGHER_RECORDED_DATE_USER_TERM_PREDICATE), true);
	}
	
	/**
	 * Puts the single predicate list into a one-element list of lists so the shared aggregation
	 * below can be reused.
	 */
	private static List getValuesFromTerms(Match match, List predicates, boolean allowMultipleTerms) throws UnsupportedQueryServiceException
	{
		List predicateLists = new ArrayList();
		predicateLists.add(predicates);
		return getValuesFromTermsForPredicateLists(match, predicateLists, allowMultipleTerms);
	}
	
	/**
	 * getMatchingTerms is expected to return, for each predicate list, one term list per clause;
	 * index j below is used as the clause index. The per-clause buckets are sized from
	 * getNumberOfClauses, so a longer result would overflow them.
	 */
	private static List getValuesFromTermsForPredicateLists(Match match, List predicateLists, boolean allowMultipleTerms) throws UnsupportedQueryServiceException
	{
		List matchingTermsPerPredicateList = getMatchingTermsPerPredicateList(match, predicateLists);
		List matchingTermsPerClause = new ArrayList();
		for (int i = 0; i < match.getNumberOfClauses(); i++) {
			matchingTermsPerClause.add(new ArrayList());
		}

		// Aggregate the matching terms across all attribute name and operators for each clause
		for (int i = 0 ; i < matchingTermsPerPredicateList.size() ; i++) {
			List matchingTermsPerPredicate = (List) matchingTermsPerPredicateList.get(i);
			
			for (int j = 0 ; j < matchingTermsPerPredicate.size() ; j++) {
				// Allow at most one matched term per attr/op
				if (!allowMultipleTerms && ((List) matchingTermsPerPredicate.get(j)).size() > 1) {
					throwTooManyTermsException(match, (List) predicateLists.get(i), (List) matchingTermsPerPredicate.get(j));
				}
				
				((List) matchingTermsPerClause.get(j)).addAll((List) matchingTermsPerPredicate.get(j));
			}
		}
		
		return extractValuesFromTerms(matchingTermsPerClause);
	}
	
	// Collects the values of the matched terms of every clause.
	// Returns an empty list as soon as one clause has no matched term.
	private static List extractValuesFromTerms(List terms) throws UnsupportedQueryServiceException
	{
		List values = new ArrayList();
		for (Object object : terms)
		{
			List list = (List) object;
			// A clause without any matched term makes the whole result empty
			if (list.isEmpty()) {
				return Collections.emptyList();
			}

			for (Object termObject : list) {
				Term term = (Term) termObject;
				
				// Single-value operators add the raw operand string unchanged; date bounds
				// therefore stay in the term's string form until the study-date code converts
				// them.
				if (term.getOperator().equals(Operator.EQUALS) || term.getOperator().equals(Operator.COLLECTION_CONTAINS_EXACTLY) || term.getOperator().equals(Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL) || term.getOperator().equals(Operator.COLLECTION_CONTAINS_LESS_OR_EQUAL)
						|| term.getOperator().equals(Operator.GREATEREQUAL) || term.getOperator().equals(Operator.LESSEQUAL)) {
					values.add(term.getValue());
				} 
				else if (term.getOperator().equals(Operator.EXACTLYIN)) {
					// EXACTLYIN operands hold a joined list, which splitOperand turns back into
					// separate values, matching the joinOperand calls in the builders below.
					values.addAll(Operator.splitOperand(term.getValue()));
				} else
					throw new UnsupportedQueryServiceException("Unsupported operator for attribute matching. Got " + term.getOperator().getName() + " from term: " + term.toString());
				
			}
		}
		
		return values;
	}
	
	/**
	 * Results are kept in the same order as predicateLists, which lets the caller use index i to
	 * name the offending predicate list in the error message.
	 */
	private static List getMatchingTermsPerPredicateList(Match match, List predicateLists) {
		List matchingTermsPerPredicateList = new ArrayList();
		for (Object object: predicateLists) {
			final List predicates = (List)object;
			matchingTermsPerPredicateList.add(MatchUtilities.getMatchingTerms(match, predicates));
		}
		return matchingTermsPerPredicateList;
	}
	
	/**
	 * The message lists the predicates joined by "or", using ModelPropertyPredicate.toString
	 * (attribute name, comma, operator name), then the offending terms and the whole match.
	 * Example: "A clause can only have one term with [attr, op] or [attr, op2]".
	 */
	private static void throwTooManyTermsException(Match match, List predicates, List terms) throws UnsupportedQueryServiceException {
		StringBuilder message = new StringBuilder("A clause can only have one term with ");

		for (int i = 0 ; i < predicates.size(); ++i)
		{
			if (i > 0) {
				message.append(" or ");
			}
			message.append("[" + predicates.get(i) + "]");
		}

		message.append("\nGot these "+ terms.size() +" terms:\n"+
				terms.toString() +"\n"+
				"From this match expression:\n"+
				match);
		throw new UnsupportedQueryServiceException(message.toString());
	}
	
	
	/**
	 * isOrderStatus selects the computed order status attribute; otherwise the step status
	 * attribute is used. The term is added to every clause, so each clause is narrowed by the
	 * status.
	 */
	public static void addStatusConstraints(Match match, String status, boolean isOrderStatus) {
		if (isOrderStatus) {
			addComputedStatusConstraints(match, status);
		} else {
			addStatusConstraints(match, status);
		}
	}
	

	private static void addStatusConstraints(Match match, String status)
	{
		MatchUtilities.addTermToAllClauses(match, buildStatusTerm(status));
	}
	
	private static void addComputedStatusConstraints(Match match, String status)
	{
		MatchUtilities.addTermToAllClauses(match, buildComputedStatusTerm(status));
	}
	
	/**
	 * Builds the same EQUALS term as the add path, so the term it removes has the same attribute,
	 * operator and value as the one that was added.
	 */
	public static void removeStatusConstraints(Match match, String status, boolean isOrderStatus) {
		if (isOrderStatus) {
			removeComputedStatusConstraints(match, status);
		} else {
			removeStatusConstraints(match, status);
		}
	}
	
	private static void removeStatusConstraints(Match match, String status)
	{
		MatchUtilities.removeTermFromAllClauses(match, buildStatusTerm(status));
	}
	
	private static void removeComputedStatusConstraints(Match match, String status)
	{
		MatchUtilities.removeTermFromAllClauses(match, buildComputedStatusTerm(status));
	}
	
	/**
	 * Single-status form uses EQUALS; the collection overload below uses EXACTLYIN, so add and
	 * remove calls must use the same overload to refer to the same term.
	 */
	public static Term buildStatusTerm(String status)
	{
		return new Term(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus.getName(), Operator.EQUALS, status);
	}
	
	public static Term buildComputedStatusTerm(String status)
	{
		return new Term(WorklistOrder.ComputedOrderStatus.getName(), Operator.EQUALS, status);
	}
	
	/**
	 * Changes the given match in place. The copy is taken before the dictatable term is added, so
	 * the copied clauses carry only the lock-owner term. Adding the dictatable term to the
	 * original before appending the copies means the appended clauses do not receive it. Example:
	 * one clause C becomes two clauses, C plus dictatable and C plus lock owner equal to username.
	 */
	public static void addExcludeLockedAndReservedByOtherTerm(Match match, String username)
	{
		Match lockedMatch = new Match(match);

		MatchUtilities.addTermToAllClauses(match, buildDictatableOnlyTerm());
		MatchUtilities.addTermToAllClauses(lockedMatch, buildLockedByUsernameTerm(username));
		
		for (Object object : lockedMatch.getClauseList())
		{
			Clause clause = (Clause) object;
			match.addClause(clause);
		}
		
	}
	
	private static Term buildDictatableOnlyTerm()
	{
		// The one-element list is joined like any EXACTLYIN operand, so CONTAINSANY receives a
		// list with a single entry.
		String operand = Operator.joinOperand(CollectionUtilities.finalList("dictatable"));
		return new Term(WorklistRequestedProcedure.LockState.getName(), Operator.CONTAINSANY, operand);
	}
	
	private static Term buildLockedByUsernameTerm(String username)
	{
		return new Term(WorklistRequestedProcedure.LockOwner.getName(), Operator.EQUALS, username);
	}
	
	
	/**
	 * Collection counterpart of the single-status add method: it builds one EXACTLYIN term holding
	 * all the statuses instead of one EQUALS term.
	 */
	public static void addStatusConstraints(Match match, Collection statuses, boolean isOrderStatus) {
		if (isOrderStatus) {
			addComputedStatusConstraints(match, statuses);
		} else {
			addStatusConstraints(match, statuses);
		}
	}
	
	private static void addStatusConstraints(Match match, Collection statuses) 
	{
		MatchUtilities.addTermToAllClauses(match, buildStatusTerm(statuses));
	}
	
	private static void addComputedStatusConstraints(Match match, Collection statuses)
	{
		MatchUtilities.addTermToAllClauses(match, buildComputedStatusTerm(statuses));
	}
	
	/**
	 * Removes the EXACTLYIN term built from the same collection, so the collection passed here
	 * should hold the same statuses as the one used when adding.
	 */
	public static void removeStatusConstraints(Match match, Collection statuses, boolean isOrderStatus) {
		if (isOrderStatus) {
			removeComputedStatusConstraints(match, statuses);
		} else {
			removeStatusConstraints(match, statuses);
		}
	}
	
	private static void removeStatusConstraints(Match match, Collection statuses) 
	{
		MatchUtilities.removeTermFromAllClauses(match, buildStatusTerm(statuses));
	}
	
	private static void removeComputedStatusConstraints(Match match, Collection statuses)
	{
		MatchUtilities.removeTermFromAllClauses(match, buildComputedStatusTerm(statuses));
	}
	
	public static Term buildStatusTerm(Collection statuses)
	{
		return new Term(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus.getName(), Operator.EXACTLYIN, Operator.joinOperand(statuses));
	}
	
	public static Term buildComputedStatusTerm(Collection statuses)
	{
		return new Term(WorklistOrder.ComputedOrderStatus.getName(), Operator.EXACTLYIN, Operator.joinOperand(statuses));
	}

	/**
	 * Only the accession number of the id is used; the query is a single clause with one EQUALS
	 * term.
	 */
	public static Match buildOrderMatchQuery(WorkflowItemId id) {
		return buildOrderMatchQuery(id.getAccessionNumber());
	}
	
	public static Match buildOrderMatchQuery(String accessionNumber) {
		return new Match(new Clause(buildAccessionNumberEqualityTerm(accessionNumber)));
	}

	public static Match buildPatientIdMatch(String patientId) {
		return new Match(new Clause(buildPatientIdEqualTerm(patientId)));
	}
	
	/**
	 * Both terms sit in one clause, so a step must satisfy the patient ID and the accession number
	 * together.
	 */
	public static Match buildPatientIdAndAccessionMatch(String patientId, String accessionNumber) {
		return new Match(new Clause(CollectionUtilities.finalList(buildPatientIdEqualTerm(patientId), buildAccessionNumberEqualityTerm(accessionNumber))));
	}
	
	public static Term buildPatientIdEqualTerm(String patientId) {
		return new Term(WorklistPatient.PatientId.getName(), Operator.EQUALS, patientId);
	}
	
	public static Term buildAccessionNumberEqualityTerm(String accessionNumber) {
		return new Term(WorklistOrder.AccessionNumber.getName(), Operator.EQUALS, accessionNumber);
	}

	/**
	 * Despite the name this overload builds an EXACTLYIN list term; this is the form
	 * getAccessionNumbersFromTerms and isAccessionNumberListQuery recognise.
	 */
	public static Term buildAccessionNumberEqualityTerm(Collection accessionNumbers) {
		 return new Term(WorklistOrder.AccessionNumber.getName(), Operator.EXACTLYIN, Operator.joinOperand(accessionNumbers));
	}
	
	public static Term buildRecordedByUserNameContainsTerm(String userName)
	{
		return new Term(WorklistAudioInfo.RecordedBy.getName(), Operator.COLLECTION_CONTAINS_EXACTLY, userName);
	}
	
	/**
	 * The Date is converted with Term.getValueFromDate, which is the same string form that
	 * Term.getValueAsDate turns back into a Date in the study-date code.
	 */
	public static Term buildLowerBoundRecordingDateContainsTerm(Date recordingDate)
	{
		return new Term(WorklistAudioInfo.RecordingDate.getName(), Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL, Term.getValueFromDate(recordingDate));
	}
	
	/**
	 * String overload: the caller must already supply the date in the term's value format, since
	 * it is stored unchanged.
	 */
	public static Term buildLowerBoundRecordingDateContainsTerm(String recordingDate)
	{
		return new Term(WorklistAudioInfo.RecordingDate.getName(), Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL, recordingDate);
	}
	
	public static Term buildHigherBoundRecordingDateContainsTerm(Date recordingDate)
	{
		return new Term(WorklistAudioInfo.RecordingDate.getName(), Operator.COLLECTION_CONTAINS_LESS_OR_EQUAL, Term.getValueFromDate(recordingDate));
	}
	
	/**
	 * Produces one MatchResult per match, in the same order as the input list. Each result carries
	 * the number of orders that pass filterOrders and the inverse of isSupported. Every order is
	 * filtered once for each match.
	 */
	public static List getNumberOfMatchingOrders(List matches, Collection orders) {
		List matchResults = new ArrayList(matches.size());
		for (Object object : matches) {
			 Match match = (Match) object;
			 matchResults.add(MatchResult.create(match, Integer.valueOf(filterOrders(orders, match).size()), !isSupported(match), false));
		}
		
		return matchResults;
	}
	
	
	/**
	 * attr is a free attribute name, so these bounds are recognised by the study-date predicates
	 * only when it equals the requested, observation or completion date property name.
	 */
	public static Term buildStudyDateLowerBoundTerm(String attr, Date lowerBound)
	{
		return new Term(attr, Operator.GREATEREQUAL, Term.getValueFromDate(lowerBound));
	}
	
	public static Term buildStudyDateHigherBoundTerm(String attr, Date higherBound)
	{
		return new Term(attr, Operator.LESSEQUAL, Term.getValueFromDate(higherBound));
	}
	
	/**
	 * Sorts the values and returns the first or last one, so the choice follows the sort order of
	 * the strings. Example: for values p, q and r, higher returns r and lower returns p. An empty
	 * set gives null.
	 */
	public static String getBoundingDate(Set dates, boolean higher)
	{
		if (dates.isEmpty())
			return null;
	
		List sortedDates = CollectionUtilities.sort(dates);
		
		int idx = 0;
		if (higher)
			idx = sortedDates.size() - 1;
		
		return (String) sortedDates.get(idx);
	}
	
	/**
	 * Properties are tried in a fixed order (requested, observation, completion), and the first
	 * one for which every match has both bounds wins; later properties are not consulted. Returns
	 * null when none qualifies.
	 */
	public static StudyDateQueryParams getStudyDateQueryParams(List matches) throws UnsupportedQueryServiceException
	{
		StudyDateQueryParams params = extractStudyDateQueryParams(matches,
				REQUESTED_DATE_GREATEREQUAL_TERM_PREDICATE,
				REQUESTED_DATE_LESSEQUAL_TERM_PREDICATE,
				WorklistScheduledProcedureStep.RequestedDateTime);
		
		if (params != null)
			return params;
		
		params = extractStudyDateQueryParams(matches,
				OBSERVATION_DATE_GREATEREQUAL_TERM_PREDICATE,
				OBSERVATION_DATE_LESSEQUAL_TERM_PREDICATE,
				WorklistScheduledProcedureStep.ObservationDateTime);
		
		if (params != null)
			return params;
		
		params = extractStudyDateQueryParams(matches,
				COMPLETION_DATE_GREATEREQUAL_TERM_PREDICATE,
				COMPLETION_DATE_LESSEQUAL_TERM_PREDICATE,
				WorklistScheduledProcedureStep.CompletionDateTime);
		
		return params;
	}

	/**
	 * Any exception from the bound extraction, such as two lower bounds in one clause, propagates
	 * here rather than yielding false.
	 */
	public static boolean isOverviewQuery(List matches) throws UnsupportedQueryServiceException
	{
		StudyDateQueryParams params = getStudyDateQueryParams(matches);
		if(params == null)
			return false;
		
		return true;
	}
	
	/**
	 * Combines the per-match ranges into their widest span. Example: ranges of day 5 to day 10 and
	 * day 1 to day 7 give day 1 to day 10. A single match without both bounds returns null for the
	 * whole list, and so does an empty list.
	 */
	private static StudyDateQueryParams extractStudyDateQueryParams(List matches, ModelPropertyPredicate greaterEqual,
			ModelPropertyPredicate lessEqual, ScheduledProcedureStepProperty studyDateProperty) throws UnsupportedQueryServiceException
	{
		StudyDateQueryParams params = null;
		
		for (Object object : matches)
		{
			Match match = (Match) object;
			StudyDateQueryParams tmp = extractStudyDateQueryParams(match, greaterEqual, lessEqual, studyDateProperty);
			if (tmp == null)
				return null;
			
			if (params == null)
			{
				params = tmp;
				continue;
			}
			
			// Requires non-null start and end dates from every match; the per-match extraction
			// only returns params once both bound sets are non-empty.
			Date startDate = params.getStartDate().before(tmp.getStartDate()) ? params.getStartDate() : tmp.getStartDate();
			Date endDate = params.getEndDate().after(tmp.getEndDate()) ? params.getEndDate() : tmp.getEndDate();
			params = new StudyDateQueryParams(studyDateProperty, startDate, endDate);
		}
		
		return params;
	}
	
	/**
	 * Single-term mode makes two greater-equal terms in one clause throw. Bounds from different
	 * clauses are collected into sets, and then the lowest lower bound and highest upper bound are
	 * chosen, which spans all clauses.
	 */
	private static StudyDateQueryParams extractStudyDateQueryParams(Match match, ModelPropertyPredicate greaterEqual, ModelPropertyPredicate lessEqual,
			ScheduledProcedureStepProperty studyDateProperty) throws UnsupportedQueryServiceException
	{
		Set lowerBounds = new HashSet();
		lowerBounds.addAll(getValuesFromTerms(match, CollectionUtilities.finalList(greaterEqual), false));
		if (lowerBounds.isEmpty())
			return null;
		
		Set higherBounds = new HashSet();
		higherBounds.addAll(getValuesFromTerms(match, CollectionUtilities.finalList(lessEqual), false));
		if (higherBounds.isEmpty())
			return null;
		
		// getBoundingDate returns strings in the term's value format, and getValueAsDate converts
		// them to the Dates that the list-level merge compares.
		return new StudyDateQueryParams(studyDateProperty, Term.getValueAsDate(getBoundingDate(lowerBounds, false)), Term.getValueAsDate(getBoundingDate(higherBounds, true)));
	}

	/**
	 * Holds only final fields and reads nothing else, so the shared static instances above can be
	 * used by any number of callers.
	 */
	static class ModelPropertyPredicate implements Predicate {

		private final ModelProperty mModelProperty;
		private final Operator mOperator;
		
		public ModelPropertyPredicate(ModelProperty modelProperty, Operator operator)
		{
			mModelProperty = modelProperty;
			mOperator = operator;
		}
		
		public Operator getOperator()
		{
			return mOperator;
		}
		
		public String getAttribute()
		{
			return mModelProperty.getName();
		}
		
		public String toString()
		{
			return mModelProperty.getName() + ", " + mOperator.getName();
		}
		
		
		/**
		 * The object must be a Term or the cast throws. Attribute names are compared with equals,
		 * so a term whose attribute is null gives false rather than an error.
		 */
		public boolean evaluate(Object object) {
			Term term = (Term)object;
			
			if (!(getAttribute().equals(term.getAttribute()))) {
				return false;
			}
			
			if (!(getOperator().equals(term.getOperator()))) {
				return false;
			}
			
			return true;
		}
	}

	/**
	 * Value holder returned by the study-date lookup: the date property that supplied the bounds,
	 * plus the start and end of the combined range.
	 */
	public static class StudyDateQueryParams
	{
		private final ScheduledProcedureStepProperty mStudyDateProperty;
		private final Date mStartDate;
		private final Date mEndDate;
		
		public StudyDateQueryParams(ScheduledProcedureStepProperty studyDateProperty, Date startDate, Date endDate)
		{
			mStudyDateProperty = studyDateProperty;
			mStartDate = startDate;
			mEndDate = endDate;
		}
		
		public ScheduledProcedureStepProperty getStudyDateProperty()
		{
			return mStudyDateProperty;
		}
		
		public Date getStartDate()
		{
			return mStartDate;
		}
		
		public Date getEndDate()
		{
			return mEndDate;
		}
	}
}
