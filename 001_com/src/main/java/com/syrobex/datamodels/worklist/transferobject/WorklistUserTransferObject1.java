/*
 * Holds a user's username and person name so that readResolve can rebuild a WorklistUser from
 * them.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class WorklistUserTransferObject1 {

	private String mUsername;
	private WorklistPersonName mPersonName;

	public WorklistUserTransferObject1() {
	}

	public WorklistUserTransferObject1(WorklistUser user) {
		mUsername = user.getUsername();
		mPersonName = user.getPersonName();
	}

	public WorklistUser readResolve() {
		return new WorklistUser(mUsername, mPersonName);
	}
}
