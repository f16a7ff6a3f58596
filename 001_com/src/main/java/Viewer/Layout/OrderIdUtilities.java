package Viewer.Layout;

import MelvaVo.DataSet;
import MelvaVo.SeriesComparator2;
import MelvaVo.StudyCategory;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;

public class OrderIdUtilities
{
	/**
	 * Sentinel match IDs compared by reference in matchesCollection. Their UIDs differ, but their
	 * normalized IDs make each one equal to any order with the same upper-cased IDs.
	 */
	public static final StudyOrderId CURRENT_ORDER_ID = new StudyOrderId("current", "current", "current");
	public static final StudyOrderId PRIOR_ORDER_ID = new StudyOrderId("prior", "prior", "prior");
	public static final StudyOrderId NULL_ORDER_ID = new StudyOrderId("null", "null", "null");

	/**
	 * Categorize a study's relationship to a focused order comparing order IDs.
	 *
	 * @param studyOrder is the focused order
	 * @param compareOrder is the order to be categorized
	 * @return the category of compareOrder relative to studyOrder
	 */
	public static StudyCategory compareOrders(OrderId studyOrder, OrderId compareOrder)
	{
		if (isMatch(studyOrder, compareOrder, studyOrder))
		{
			return StudyCategory.CURRENT;
		}

		if (!samePatientId(studyOrder, compareOrder))
		{
			return StudyCategory.DIFFERENT_PATIENT;
		}

		// Two orders with blank accession numbers on the same patient count as new accessions
		// unless they are equal, which for StudyOrderId means the same UID.
		if (bothAccessionNumbersBlank(studyOrder, compareOrder) && !studyOrder.equals(compareOrder))
		{
			return StudyCategory.NEW_ACCESSION;
		}

		if (!sameAccessionNumber(studyOrder, compareOrder))
		{
			return StudyCategory.NEW_ACCESSION;
		}

		return StudyCategory.OTHER;
	}

	public static boolean isMatch(OrderId studyOrder, OrderId otherOrder, OrderId matchId)
	{
		return matchesCollection(studyOrder, ImmutableSet.of(otherOrder), matchId);
	}

	/**
	 * CURRENT_ORDER_ID matches when otherOrders contains studyOrder, and PRIOR_ORDER_ID when it
	 * does not. Any other matchId must itself be in otherOrders.
	 */
	public static boolean matchesCollection(OrderId studyOrder, Collection otherOrders, OrderId matchId)
	{
		assert !otherOrders.contains(CURRENT_ORDER_ID)
			&& !otherOrders.contains(PRIOR_ORDER_ID);

		if (matchId == CURRENT_ORDER_ID)
		{
			return otherOrders.contains(studyOrder);
		}
		else if (matchId == PRIOR_ORDER_ID)
		{
			return !otherOrders.contains(studyOrder);
		}
		else
		{
			return otherOrders.contains(matchId);
		}
	}

	/**
	 * Finds all the datasets for a particular order.
	 *
	 * @param order is the order for which to find datasets
	 * @param datasets to search through for datasets of the given order
	 * @param datasetPredicate that a dataset's series header must satisfy
	 * @return a sorted list of DataSets matching the given order
	 */
	public static List filterDatasets(OrderId order, List datasets, Predicate datasetPredicate)
	{
		List matches = Lists.newArrayList();
		for (Iterator iter = datasets.iterator(); iter.hasNext(); )
		{
			DataSet ds = (DataSet)iter.next();
			if (datasetPredicate.evaluate(ds.getSeriesHeader()))
			{
				// Relies on the order's equals accepting the dataset's layout series.
				if (order.equals(ds.getLayoutSeries()))
				{
					matches.add(ds);
				}
			}
		}
		Collections.sort(matches, SeriesComparator2.INSTANCE);
		return matches;
	}


	private static boolean sameAccessionNumber(OrderId o1, OrderId o2)
	{
		return o1.getAccessionNumber().equals(o2.getAccessionNumber());
	}

	private static boolean bothAccessionNumbersBlank(OrderId o1, OrderId o2)
	{
		return StringCheck.isStringBlank(o1.getAccessionNumber())
			&& StringCheck.isStringBlank(o2.getAccessionNumber());
	}

	private static boolean samePatientId(OrderId o1, OrderId o2)
	{
		return o1.getPatientId().equals(o2.getPatientId());
	}

	public static boolean hasPatientId(OrderId order, String patientId)
	{
		return order.getPatientId().equals(normalizeId(patientId));
	}

	public static boolean hasAccessionNumber(OrderId order, String accessionNumber)
	{
		return order.getAccessionNumber().equals(normalizeId(accessionNumber));
	}

	public static OrderId fromWorkflowItemId(UniversalWorkflowItemId workflowItemId)
	{
		return new StudyOrderId(workflowItemId.getPatientId(),
			workflowItemId.getAccessionNumber(), workflowItemId.getStudyInstanceUid());
	}

	static String normalizeId(String s)
	{
		// Null becomes the empty string, and surrounding whitespace is trimmed before the value is
		// upper-cased.
		return s == null ? "" : s.trim().toLowerCase().toUpperCase();
	}
}
