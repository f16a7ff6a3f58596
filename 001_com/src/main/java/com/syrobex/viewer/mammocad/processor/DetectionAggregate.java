/*
 * Keeps the image UIDs of one series and sums their per-code finding counts on demand from the
 * results map.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class DetectionAggregate {
	private final Set sopUids = new HashSet();
	private final Map countsBySequence = new HashMap();

	Map getCountsBySequence() {
		return CollectionUtilities.finalMap(countsBySequence);
	}

	void addSopUid(String sopUid) {
		sopUids.add(sopUid);
	}

	void collectFrom(Map resultByUid) {
		// Counts are rebuilt from scratch on each call, so collecting again after a newer report
		// replaces an image's result does not double count; the UID set also ignores duplicates.
		// Images {Mass: 2} and {Mass: 1, Calc: 3} yield {Mass: 3, Calc: 3}.
		countsBySequence.clear();
		for (Object uidObj : sopUids) {
			String sopUid = (String) uidObj;
			CadResult result = (CadResult) resultByUid.get(sopUid);
			addResultCounts(result);
		}
	}

	private void addResultCounts(CadResult result) {
		for (Object entryObj : result.getCounts().entrySet()) {
			Map.Entry entry = (Map.Entry) entryObj;
			addCount((CodeSequence) entry.getKey(), (Integer) entry.getValue());
		}
	}

	private void addCount(CodeSequence sequence, Integer count) {
		Integer priorCount = (Integer) countsBySequence.get(sequence);
		if (priorCount == null) {
			countsBySequence.put(sequence, count);
		} else {
			countsBySequence.put(sequence, priorCount + count);
		}
	}
}
