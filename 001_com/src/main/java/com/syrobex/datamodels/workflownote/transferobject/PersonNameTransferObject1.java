/*
 * Mirrors a PersonName as three plain name fields, filled from an existing name by the second
 * constructor; readResolve builds a fresh PersonName from them.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.syrobex.datamodels.workflownote.PersonName;

public class PersonNameTransferObject1 {
	private String mFirstName;
	private String mMiddleName;
	private String mLastName;

	public PersonNameTransferObject1() {
	}

	public PersonNameTransferObject1(PersonName personName) {
		mFirstName = personName.getFirstName();
		mMiddleName = personName.getMiddleName();
		mLastName = personName.getLastName();
	}

	public PersonName readResolve() {
		return new PersonName(mFirstName, mMiddleName, mLastName);
	}
}
