/*
 * Static helpers that filter lists of studies or prior orders by relevance, restrict them to
 * candidate patient ids, drop selected order ids, and build a patient-name transformer. Each
 * filtering call builds a fresh PriorRelevanceChecker over the given RelevantPriorManager and
 * wraps it in a predicate for CollectionUtilities.filter. filterRelevantPriors and
 * filterIrrelevantPriors differ only in the predicate placed around the checker. excludeOrders
 * chains the candidate filter with the order-id exclusion.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import MelvaVo.Study2;

import Viewer.Layout.StudyOrderId;

import com.google.common.collect.ImmutableSet;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class PriorFilterUtilities {
	public static Transformer createTransformer( ViewingFrame viewerFrame ) {
		// The whole call chain must be non-null: frame context, relevant-prior manager and
		// candidate-id manager.
		final CandidatePatientIdManager patientIdManager = viewerFrame.getFrameContext().getRelevantPriorManager().getCandidatePatientIdManager();
		// A null candidate set from the manager becomes an empty set here, so the transformer
		// never receives null.
		final Set candidatePatientIds = getCandidatePatientIds( patientIdManager );
		final String currentPatientId = patientIdManager.getCurrentPatientId();
		return new PatientNameTransformer( candidatePatientIds, currentPatientId );
	}

	public static List filterRelevantPriors( List list, RelevantPriorManager relevantPriorManager ) {
		final PriorRelevanceChecker checker = newRelevanceChecker( relevantPriorManager );
		return CollectionUtilities.filter( list, new ResultFilterPredicate( checker ) );
	}

	public static boolean isRelevantOrder( OrderId orderId, RelevantPriorManager relevantPriorManager ) {
		return newRelevanceChecker( relevantPriorManager ).isRelevant( orderId );
	}

	public static List filterIrrelevantPriors( List list, RelevantPriorManager relevantPriorManager ) {
		final PriorRelevanceChecker checker = newRelevanceChecker( relevantPriorManager );
		return CollectionUtilities.filter( list, new StudyFilterPredicate( checker ) );
	}

	/**
	 * The candidate set here includes the current patient id, unlike the set
	 * getCandidatePatientIds returns.
	 */
	static List filterCandidatePriors( List list, RelevantPriorManager relevantPriorManager, CandidatePatientIdManager candidatePatientIdManager ) {
		final PriorRelevanceChecker checker = newRelevanceChecker( relevantPriorManager );
		final Set candidatePatientIds = PriorFilterUtilities.getCandidatePatientIdsWithCurrent( candidatePatientIdManager );
		return CollectionUtilities.filter( list, new StudyNameFilterPredicate( candidatePatientIds, checker ) );
	}

	public static List excludeOrders( ImmutableSet excludedOrders, List list, RelevantPriorManager relevantPriorManager, CandidatePatientIdManager candidatePatientIdManager ) {
		// Candidate filtering runs first, then the exclusion, so the result keeps the filtered
		// list's order minus any excluded orders.
		return excludeOrderIds( excludedOrders, filterCandidatePriors( list, relevantPriorManager, candidatePatientIdManager ) );
	}

	private static List excludeOrderIds( final ImmutableSet excludedOrderIds, List list ) {
		final List result = new ArrayList();
		for( Iterator undergrad = list.iterator(); undergrad.hasNext(); ) {
			final Study2 study = (Study2)undergrad.next();
			// A new StudyOrderId is built for each study, so the lookup relies on StudyOrderId
			// equality with the entries of the excluded set. Every list element must be a Study2.
			if( !excludedOrderIds.contains( new StudyOrderId( study ) ) ) {
				result.add( study ); // Keep studies whose order is not excluded.
			}
		}
		return result;
	}

	public static Set getCandidatePatientIds( CandidatePatientIdManager patientIdManager ) {
		Set candidatePatientIds = patientIdManager.getCandidatePatientIds();
		// A null set from the manager is replaced by a new empty HashSet, so callers need no null
		// check. A non-null set is returned as it came, not copied.
		if( candidatePatientIds == null ) {
			candidatePatientIds = new HashSet();
		}
		return candidatePatientIds;
	}

	private static Set getCandidatePatientIdsWithCurrent( CandidatePatientIdManager patientIdManager ) {
		Set candidatePatientIds = patientIdManager.getCandidatePatientIds();
		if( candidatePatientIds == null ) {
			candidatePatientIds = new HashSet();
		}
		// The current id is added to the very set that getCandidatePatientIds returned, not to a
		// copy. If the manager keeps that set, it grows too.
		candidatePatientIds.add( patientIdManager.getCurrentPatientId() );
		return candidatePatientIds;
	}

	/**
	 * No checker is cached; every call creates a new one.
	 */
	private static PriorRelevanceChecker newRelevanceChecker( RelevantPriorManager relevantPriorManager ) {
		return new PriorRelevanceChecker( relevantPriorManager );
	}
}
