package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Comparator to compare patients with how confident the patients are dependant
 * on the orders that are being compared. The more confidence the patient is a
 * match, the sooner in the order list it will show up.
 * 
 */
class ConfidenceLevelComparator implements Comparator<Map.Entry> {

	/**
	 * Lowest and highest sentinels put unknown patients last and the exact patient first, past any
	 * real confidence.
	 */
	private static final double LOWEST_CONFIDENCE = -Double.MAX_VALUE;

	private static final double HIGHEST_CONFIDENCE = Double.MAX_VALUE;

	public ConfidenceLevelComparator(Map confidenceLevelByPatientId,
			WorklistPatient exactPatient, WorklistOrder worklistOrder) {
		mConfidenceLevelByPatientId = confidenceLevelByPatientId;
		mExactPatient = exactPatient;
		// Null when there is no active order, which turns off the prior-date tie-break.
		mActiveWorklistOrderDate = extractOldestDate(worklistOrder);
	}

	private static Date extractOldestDate(WorklistOrder worklistOrder) {
		if (worklistOrder == null) return null;
		return OLDEST_DATE_EXTRACTOR.extractValue(worklistOrder);
	}

	@Override
	public int compare(Map.Entry patientEntryA, Map.Entry patientEntryB) {
		String patientAId = (String) patientEntryA.getKey();
		String patientBId = (String) patientEntryB.getKey();

		int confidenceCompare = compareConfidenceLevel(patientAId, patientBId);

		if (confidenceCompare != 0) {
			return confidenceCompare;
		}

		List patientOrdersA = (List) patientEntryA.getValue();
		List patientOrdersB = (List) patientEntryB.getValue();

		// If the confidence levels are equal then we want the patients with
		// priors
		// closest to active order date first.

		return comparePriors(patientOrdersA, patientOrdersB);
	}

	private int comparePriors(List patientOrdersA, List patientOrdersB) {
		if (mActiveWorklistOrderDate == null) {
			return 0;
		}

		long minDiffrenceDateA = computeClosestPriorDateDistance(patientOrdersA, mActiveWorklistOrderDate);
		Long distanceA = Long.valueOf(minDiffrenceDateA);
		long minDiffrenceDateB = computeClosestPriorDateDistance(patientOrdersB, mActiveWorklistOrderDate);
		Long distanceB = Long.valueOf(minDiffrenceDateB);

		// Smaller distance sorts first; a patient with no dated orders gets Long.MAX_VALUE and
		// sorts after dated ones. For example, priors 2 and 10 days from the active date beat a
		// patient whose nearest is 5 days.
		return distanceA.compareTo(distanceB);
	}

	private static long computeClosestPriorDateDistance(List patientOrders, Date date) {
		long smallestDateDiffrence = Long.MAX_VALUE;
		for (Iterator iter = patientOrders.iterator(); iter.hasNext();) {
			WorklistOrder order = (WorklistOrder) iter.next();
			Date orderDate = extractOldestDate(order);
			if (orderDate == null) {
				continue;
			}
			
			// Distance is absolute, so priors before and after the active date count alike.
			long diffrenceDate = Math.abs(date.getTime() - orderDate.getTime());
			smallestDateDiffrence = Math.min(diffrenceDate, smallestDateDiffrence);
		}
		return smallestDateDiffrence;
	}

	private int compareConfidenceLevel(String patientAId, String patientBId) {
		Double confidenceA = getConfidence(patientAId);
		Double confidenceB = getConfidence(patientBId);

		// Arguments are reversed to sort by descending confidence: 0.9 comes before 0.4.
		return confidenceB.compareTo(confidenceA);
	}

	private Double getConfidence(String patientId) {
		if (patientId == null) {
			return Double.valueOf(LOWEST_CONFIDENCE);
		}

		// The exact patient always wins, whatever value the map holds for it.
		if (mExactPatient != null && patientId.equals(mExactPatient.getPatientId())) {
			return Double.valueOf(HIGHEST_CONFIDENCE);
		}

		Double confidence = (Double) mConfidenceLevelByPatientId.get(patientId);
		// we should always have a confidence level for this patient,
		// but if there isn't just return the lowest possible confidence
		// and write a warning debug message.
		if (confidence == null) {
			DebugManager.getDefault().printWarning("Patient: " + patientId + " has no confidence level.");
			return Double.valueOf(LOWEST_CONFIDENCE);
		}
		return confidence;
	}

	private final Map mConfidenceLevelByPatientId;
	private final WorklistPatient mExactPatient;
	private final Date mActiveWorklistOrderDate;

	private static final OldestDateTimeOrderExtractor OLDEST_DATE_EXTRACTOR = new OldestDateTimeOrderExtractor(
			WorklistScheduledProcedureStep.ObservationDateTime);

}
