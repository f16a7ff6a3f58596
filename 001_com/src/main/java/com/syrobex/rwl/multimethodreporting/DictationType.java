package com.syrobex.rwl.multimethodreporting;

public enum DictationType
{
	/**
	 * A new report with nothing to append to.
	 */
	DICTATION, //dictation without a prior report
	ADDENDUM_NO_REPORT, //addendum where there has been no prior report
	ADDENDUM,
	READ_ONLY
}
