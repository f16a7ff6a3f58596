package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The critical result communications last fetched for the user, by accession number; each fetch
 * replaces the whole set.
 */
public class CriticalResultProvider {

	private Map mResultsByAccessionNumber = Collections.EMPTY_MAP;

	public synchronized void setResultCommunications(List resultCommunications) {
		Map results = new LinkedHashMap();
		for (Iterator iter = resultCommunications.iterator(); iter.hasNext();) {
			ResultCommunication result = (ResultCommunication) iter.next();
			results.put(result.getAccessionNumber(), result);
		}
		mResultsByAccessionNumber = results;
	}

	/**
	 * Null when the order has no critical result.
	 */
	public synchronized ResultCommunication getResultCommunication(String accessionNumber) {
		return (ResultCommunication) mResultsByAccessionNumber.get(accessionNumber);
	}

	public synchronized Set getAllAccessionNumbers() {
		return new HashSet(mResultsByAccessionNumber.keySet());
	}

	/**
	 * The number of results not yet completed.
	 */
	public synchronized int getNumberPending() {
		int pending = 0;
		for (Iterator iter = mResultsByAccessionNumber.values().iterator(); iter.hasNext();) {
			if (!((ResultCommunication) iter.next()).isCompleted()) {
				pending++;
			}
		}
		return pending;
	}
}
