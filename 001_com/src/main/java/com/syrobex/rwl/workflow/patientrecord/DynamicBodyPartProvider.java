/*
 * Gathers every distinct, non-blank body part name found in worklist orders and exposes them as a
 * read-only set. The set only grows; no method removes entries.
 */
package com.syrobex.rwl.workflow.patientrecord;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DynamicBodyPartProvider implements BodyPartProvider {

	/**
	 * Filled only by updateAllKnownBodyParts and never cleared.
	 */
	private final Set mAllKnownBodyParts = new HashSet();
	
	public Set getBodyPartList() {
		// An unmodifiable view rather than a copy, so later updates show through a set returned
		// earlier.
		return Collections.unmodifiableSet(mAllKnownBodyParts);
	}
	
	public void updateAllKnownBodyParts(List orders) {
		for (Iterator orderIter = orders.iterator(); orderIter.hasNext();) {
			WorklistOrder order = (WorklistOrder) orderIter.next();
			
			Collection bodyParts = order.getProperty(WorklistOrder.BodyPartList);
			
			// Orders with a null or empty body part list add nothing.
			if (bodyParts != null && !bodyParts.isEmpty()) {
				for (Iterator bodyPartIter = bodyParts.iterator(); bodyPartIter.hasNext();) {
					String bodyPart = (String) bodyPartIter.next();
					
					// Blank names are skipped so that they never appear as choices.
					if (StringCheck.isStringBlank(bodyPart)) {
						continue;
					}
					
					mAllKnownBodyParts.add(bodyPart);
				}
			}
		}
	}
}
