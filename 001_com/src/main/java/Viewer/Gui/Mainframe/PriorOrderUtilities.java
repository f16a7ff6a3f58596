/*
 * Builds PriorGroups for the current workflow item. collectPriors selects the series of related
 * patients, groups them into PriorOrders, optionally drops irrelevant ones, and adds the current
 * order if it is missing. collectSortedPriors then sorts the result with PriorOrderComparator.
 * groupPriors splits the sorted list around the first order whose id belongs to the workflow item.
 * Small helpers collect order ids from series or prior orders.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import MelvaVo.AreaSeriesSource;
import MelvaVo.PriorOrder;
import MelvaVo.Series2;

import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.StudyOrderId;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;

public class PriorOrderUtilities {
	public static ImmutableSet getRelatedOrderIds( UniversalWorkflowItemId workflowItemId ) {
		// An inactive workflow item yields no ids, so groupPriors then puts every prior into the
		// unmatched group.
		if( !ViewerFrameUtils.isActiveWorkflowItem( workflowItemId ) ) {
			return ImmutableSet.of();
		}
		final ImmutableSet.Builder builder = ImmutableSet.builder();
		// The main order id carries the study instance UID; the ids for linked accession numbers
		// are built from patient id and accession number only.
		builder.add( new StudyOrderId( workflowItemId.getPatientId(), workflowItemId.getAccessionNumber(), workflowItemId.getStudyInstanceUid() ) );
		for( Iterator undergrad = workflowItemId.getLinkedAcccessionNumbers().iterator(); undergrad.hasNext(); ) {
			final String accessionNumber = (String)undergrad.next();
			builder.add( new StudyOrderId( workflowItemId.getPatientId(), accessionNumber ) );
		}
		return builder.build();
	}

	public static PriorGroups buildPriorGroups( OrderId order, UniversalWorkflowItemId workflowItemId, RelevantPriorManager relevantPriorManager, AreaSeriesSource areaSeriesSource, boolean filterIrrelevantPriors ) {
		final List sortedPriors = collectSortedPriors( order, workflowItemId, relevantPriorManager, areaSeriesSource, filterIrrelevantPriors );
		return groupPriors( sortedPriors, workflowItemId );
	}

	public static PriorGroups buildPriorGroups( ViewingFrame context ) {
		final UniversalWorkflowItemId workflowItemId = context.getFrameContext().getWorkflowItemId();
		// This overload always filters irrelevant priors and uses the stacking session's item list
		// as the series source.
		return buildPriorGroups( ViewerFrameUtils.toOrderId( workflowItemId ), workflowItemId, context.getFrameContext().getRelevantPriorManager(), context.getStackingSession().getItemList(), true );
	}

	private static PriorGroups groupPriors( final List priorOrders, UniversalWorkflowItemId workflowItemId ) {
		// An empty list gives four empty groups, so getAllItems returns an empty list.
		if( priorOrders.isEmpty() ) {
			return emptyPriorGroups();
		}

		final List relatedItems = new ArrayList();
		final List currentOrderItems = new ArrayList();
		final List otherItems = new ArrayList();
		final List unmatchedItems = new ArrayList();

		final ImmutableSet currentOrderIds = getRelatedOrderIds( workflowItemId );

		// seek first matching order:
		int currentOrderIndex = -1;
		// Finds the index of the first sorted order whose id belongs to the current workflow item.
		for( int i = 0; i < priorOrders.size(); i++ ) {
			if( currentOrderIds.contains( ( (PriorOrder)priorOrders.get( i ) ).getOrderId() ) ) {
				currentOrderIndex = i;
				break;
			}
		}
		
		// With no match, every prior goes to unmatched and the three other groups stay empty, as
		// PriorGroupsImpl requires.
		if( currentOrderIndex == -1 ) {
			unmatchedItems.addAll( priorOrders );
		} else {
			// split priors up to and including currentOrderIndex:
			for( int i = 0; i <= currentOrderIndex; i++ ) {
				final PriorOrder order = (PriorOrder)priorOrders.get( i );
				// Because the index marks the first match, only the order at currentOrderIndex can
				// take this branch in this loop.
				if( currentOrderIds.contains( order.getOrderId() ) ) {
					relatedItems.add( order );
				} else {
					currentOrderItems.add( order );
				}
			}
			// split priors after currentOrderIndex:
			for( int i = currentOrderIndex + 1; i < priorOrders.size(); i++ ) {
				final PriorOrder order = (PriorOrder)priorOrders.get( i );
				if( currentOrderIds.contains( order.getOrderId() ) ) {
					relatedItems.add( order );
				} else {
					otherItems.add( order );
				}
			}
		}
		return new PriorGroupsImpl( currentOrderItems, relatedItems, otherItems, unmatchedItems );
	}

	/**
	 * The study orders the given series belong to, each once.
	 */
	public static Set getStudyOrderIds( Collection series ) {
		Set studyOrderIds = new HashSet();
		for( Iterator i = series.iterator(); i.hasNext(); ) {
			// The set drops duplicate layout series, and every element must be a Series2.
			studyOrderIds.add( ( (Series2)i.next() ).getLayoutSeries() );
		}
		return studyOrderIds;
	}

	/**
	 * The order ids of the given prior orders, each once, in the orders' sequence.
	 */
	public static ImmutableSet getOrderIds( Collection priorOrders ) {
		// ImmutableSet keeps the first occurrence in order and drops later duplicates; a null
		// order id throws NullPointerException.
		final ImmutableSet.Builder builder = ImmutableSet.builder();
		for( Iterator i = priorOrders.iterator(); i.hasNext(); ) {
			builder.add( ( (PriorOrder)i.next() ).getOrderId() );
		}
		return builder.build();
	}

	public static PriorGroups emptyPriorGroups() {
		return new PriorGroupsImpl( ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of() );
	}

	private static List collectSortedPriors( final OrderId order, UniversalWorkflowItemId workflowItemId, RelevantPriorManager relevantPriorManager, AreaSeriesSource areaSeriesSource, boolean filterIrrelevantPriors ) {
		final List priorOrders = collectPriors( order, workflowItemId, relevantPriorManager, areaSeriesSource, filterIrrelevantPriors );
		// Sorts in place. That works because ensureCurrentOrder always returns a new ArrayList,
		// whatever list the filter produced.
		Collections.sort( priorOrders, priorComparator() );
		return priorOrders;
	}

	private static Comparator priorComparator() {
		return new PriorOrderComparator();
	}

	private static List collectPriors( final OrderId order, UniversalWorkflowItemId workflowItemId, RelevantPriorManager relevantPriorManager, AreaSeriesSource areaSeriesSource, boolean filterIrrelevantPriors ) {
		// The order's patient id can differ from the manager's current patient id, and
		// PatientOrderPredicate handles both cases.
		final String patientId = order.getPatientId();
		final CandidatePatientIdManager patientIdManager = relevantPriorManager.getCandidatePatientIdManager();
		final Set allRelatedIds = new HashSet();
		// The current patient is always included. A candidate patient is added only if it is a
		// relevant candidate or has a relevant order.
		allRelatedIds.add( patientIdManager.getCurrentPatientId() );
		final Set candidateIds = patientIdManager.getCandidatePatientIds();
		if( candidateIds != null ) {
			for( Iterator undergrad = candidateIds.iterator(); undergrad.hasNext(); ) {
				final String candidateId = (String)undergrad.next();
				if( patientIdManager.isCandidatePatientRelevant( candidateId ) || relevantPriorManager.hasRelevantOrder( candidateId ) ) {
					allRelatedIds.add( candidateId );
				}
			}
		}
		final Predicate predicate = new PatientOrderPredicate( allRelatedIds, patientId );
		// Series are filtered by patient first and grouped into orders afterwards, so only the
		// selected patients' series form orders.
		List filteredPriors = CollectionUtilities.filter( areaSeriesSource.getSeries(), predicate );
		List priorOrders = PriorOrder.groupIntoOrders( areaSeriesSource, filteredPriors );
		if( filterIrrelevantPriors ) {
			priorOrders = PriorFilterUtilities.filterRelevantPriors( priorOrders, relevantPriorManager );
		}
		// The current order is added after relevance filtering, so it is present even if the
		// filter would have removed it.
		return ensureCurrentOrder( patientId, priorOrders, workflowItemId );
	}

	private static List ensureCurrentOrder( String patientId, List priorOrders, UniversalWorkflowItemId workflowItemId ) {
		final List userPriors = new ArrayList( priorOrders );
		final OrderId orderId = ViewerFrameUtils.toOrderId( workflowItemId );
		// The current order is only added for an active workflow item whose order id has the same
		// patient as the requested order.
		if( !ViewerFrameUtils.isActiveWorkflowItem( workflowItemId ) || !OrderIdUtilities.hasPatientId( orderId, patientId ) ) {
			return userPriors;
		}

		for( Iterator undergrad = userPriors.iterator(); undergrad.hasNext(); ) {
			final PriorOrder priorOrder = (PriorOrder)undergrad.next();
			if( orderId.equals( priorOrder.getOrderId() ) ) {
				// The search uses OrderId equality, and the first hit returns the list unchanged.
				return userPriors; // abort, we found the current order.
			}
		}

		// Current order is missing from list
		userPriors.add( new PriorOrder( orderId ) );
		return userPriors;
	}
}
