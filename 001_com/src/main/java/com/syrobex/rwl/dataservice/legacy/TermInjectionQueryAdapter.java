/*
 * Wraps another WorklistQueryStrategy so that every query sent through it carries extra terms and
 * every returned Match comes back without them. On each call the term suppliers are evaluated
 * once, the resulting terms are added to every clause of a copy of each query, the delegate runs,
 * and the same terms are removed from each result's Match. The result data and the superset and
 * truncated flags pass through unchanged. Because suppliers are evaluated per call, the injected
 * term can vary between queries.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Term;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Queries orders after injecting a supplied term into the queries. Removes the term before returning the results. Also provides a mechanism
 * to generate the term for which filtering might be needed.
 *
 */
class TermInjectionQueryAdapter implements WorklistQueryStrategy {

	private final WorklistQueryStrategy mQueryDelegate;
	/**
	 * Holds Supplier<Term> objects rather than terms; the single-term constructor wraps its term
	 * in a supplier that always returns it.
	 */
	private final ImmutableList mInjectedTerms;

	TermInjectionQueryAdapter(WorklistQueryStrategy queryDelegate, Term injectedTerm) {
		this(queryDelegate, ImmutableList.of(Suppliers.ofInstance(injectedTerm)));
	}

	TermInjectionQueryAdapter(WorklistQueryStrategy queryDelegate, ImmutableList suppliedTerms) {
		mQueryDelegate = Preconditions.checkNotNull(queryDelegate);
		mInjectedTerms = Preconditions.checkNotNull(suppliedTerms);
	}


	public MatchResult queryOrders(Match originalQuery) throws ServiceException {
		// The terms are fetched once and reused for removal, so a supplier that returns something
		// different on a second call cannot leave an added term in the result.
		ImmutableList injectedTerms = getInjectedTerms();
		Match injectedQuery = addTerms(originalQuery, injectedTerms);
		MatchResult matchResultWithInjectedTerm = mQueryDelegate.queryOrders(injectedQuery);
		return removeTerm(matchResultWithInjectedTerm, injectedTerms);
	}

	private ImmutableList getInjectedTerms() {
		ImmutableList.Builder builder = ImmutableList.builder();
		for (Supplier<Term> termSupplier : (ImmutableList<Supplier<Term>>) mInjectedTerms) {
			builder.add(termSupplier.get());
		}
		return builder.build();
	}

	private static Match addTerms(Match match, Iterable<Term> injectedTerms) {
		Match injectedMatch = new Match(match);
		for (Term injectedTerm : injectedTerms) {
			MatchUtilities.addTermToAllClausesRegardlessTermValue(injectedMatch, injectedTerm);
		}
		return injectedMatch;
	}

	private static MatchResult removeTerm(MatchResult match, Iterable<Term> terms) {
		// Only the Match is rebuilt; the result, superset flag and truncated flag are carried over
		// as given.
		return MatchResult.create(removeTerm(match.getMatch(), terms), match.getResult(), match.isSuperset(), match.isTruncated());
	}

	private static Match removeTerm(Match match, Iterable<Term> terms) {
		Match result = new Match(match);
		for (Term term : terms) {
			MatchUtilities.removeTermFromAllClauses(result, term);
		}
		return result;
	}

	public List queryOrderCounts(List queries) throws ServiceException {
		// Count queries get the same add, delegate and remove treatment per Match, with one term
		// list shared by the whole batch.
		ImmutableList injectedTerms = getInjectedTerms();
		ImmutableList queriesWithInjectedTerm = addTerms(queries, injectedTerms);
		List orderCountResultsWithInjectedTerm = mQueryDelegate.queryOrderCounts(queriesWithInjectedTerm);
		return removeTerms(orderCountResultsWithInjectedTerm, injectedTerms);
	}

	private static ImmutableList addTerms(Iterable<Match> matches, Iterable<Term> terms) {
		ImmutableList.Builder<Match> builder = ImmutableList.builder();
		for (Match match : matches) {
			builder.add(addTerms(match, terms));
		}
		return builder.build();
	}

	private static List removeTerms(List<MatchResult> matchResults, Iterable<Term> terms) {
		ImmutableList.Builder resultBuilder = ImmutableList.builder();
		for (MatchResult result : matchResults) {
			resultBuilder.add(removeTerm(result, terms));
		}
		return resultBuilder.build();
	}
}
