/*
 * Turns a search Term into SQL by passing its operator, attribute and value to the inherited
 * toSql.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Term;

class TermSqlBuilder extends SqlTermBase {
	@Override
	public String toSql(Term term) {
		return toSql(term.getOperator(), term.getAttribute(), term.getValue());
	}
}
