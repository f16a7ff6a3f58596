/*
 * Fixed kinds of custom user field, each with a numeric code; get maps a code back to its constant
 * through a table filled once when the enum loads, after all constants exist.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum CustomUserFieldType {
	PEER_REVIEW_OPINION(1),
	PEER_REVIEW_ACTION(2),
	TECHNICAL_QC_ISSUE(3),
	TECHNICAL_QC_ACTION(4);

	private static final Map lookup = new HashMap();
	static {
		for (Iterator it = EnumSet.allOf(CustomUserFieldType.class).iterator(); it.hasNext();) {
			CustomUserFieldType field = (CustomUserFieldType) it.next();
			lookup.put(field.getCode(), field);
		}
	}

	private int mCode;

	CustomUserFieldType(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * Returns null for a code with no constant, such as 0 or 5; get(3) gives TECHNICAL_QC_ISSUE.
	 */
	public static CustomUserFieldType get(int code) {
		return (CustomUserFieldType) lookup.get(code);
	}
}
