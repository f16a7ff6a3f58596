/*
 * Wraps a DictationType as its name string for transfer, and readResolve rebuilds the type from
 * that name through DictationType.fromString.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata.transferobject;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;

public class DictationTypeTransferObject1 {

	public static final String OLD_TRANSCRIPTIONISTWORKLISTDATAMODEL_DICTATIONTYPE_TRANSFER_OBJECT1 = "com.syrobex.datamodels.transcriptionistworklist.transferobject.DictationTypeTransferObject1";
	private String mName;

	public DictationTypeTransferObject1() {
		// Default, no args constructor for transfer.
	}

	public DictationTypeTransferObject1(DictationType dictationType) {
		// Only the name is kept; a null dictationType throws NullPointerException here.
		mName = dictationType.getName();
	}

	public DictationType readResolve() {
		return DictationType.fromString(mName);
	}

}
