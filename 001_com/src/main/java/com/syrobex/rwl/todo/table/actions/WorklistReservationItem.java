/*
 * Adapts one WorklistOrder to the reservation GUI's item: the name comes from the patient name
 * extractor, the identifier is the accession number, and the owners are the usernames of the
 * order's lock owners.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;

import java.util.Set;

public class WorklistReservationItem implements ReservationItem {

	private final WorklistOrder mOrder;

	public WorklistReservationItem(WorklistOrder order) {
		mOrder = order;
	}

	@Override
	public String getPatientFullName() {
		return PatientNameExtractor.extractPatientName(mOrder);
	}

	@Override
	public String getItemIdentifier() {
		return mOrder.getAccessionNumber();
	}

	@Override
	public WorklistOrder getUnderlyingObject() {
		return mOrder;
	}

	@Override
	public Set getOwners() {
		// A new set is built on each call, so duplicate usernames collapse into one entry, an
		// order with no lock owners yields an empty set, and changes to the result do not touch
		// the order.
		Set<String> owners = Sets.newHashSet();
		Set<WorklistUser> ownerWorklistUsers = LockOwnerPropertyExtractor.extractOwnerWorklistUser(mOrder);
		for (WorklistUser user : ownerWorklistUsers) {
			owners.add(user.getUsername());
		}
		return owners;
	}

}
