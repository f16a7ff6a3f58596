/*
 * Carries a WorklistPersonName as three plain string fields for first, middle and last name; the
 * copying constructor fills them from an existing name, the no-argument one leaves them null, and
 * readResolve builds a new WorklistPersonName from whatever the fields hold.
 */
package com.syrobex.datamodels.worklistcommon.transferobject;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class WorklistPersonNameTransferObject1 {
	public static final String OLD_WORKLISTDATAMODEL_WORKLISTPERSONNAME_TRANSFER_OBJECT1 = "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1" ;
	
	public WorklistPersonNameTransferObject1() {
	}

	public WorklistPersonNameTransferObject1(WorklistPersonName theWorklistPersonName) {
		mFirstName = theWorklistPersonName.getFirstName();
		mMiddleName = theWorklistPersonName.getMiddleName();
		mLastName = theWorklistPersonName.getLastName();
	}
	
	private String mFirstName;
	private String mMiddleName;
	private String mLastName;
	
	public WorklistPersonName readResolve() {
		return new WorklistPersonName(mFirstName, mMiddleName, mLastName);
	}
}
