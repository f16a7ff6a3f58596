/*
 * Lists the impression filter choices, each with an id equal to its constant name and a display
 * label, and resolves an id back to its constant.
 */
package com.syrobex.rwl.todo.filtering;

public enum SearchImpressionItem {
	ALL_ORDERS("ALL_ORDERS", "All orders"),
	WITH_IMPRESSIONS("WITH_IMPRESSIONS", "With impressions"),
	WITH_IMPRESSION_DISCREPANCIES("WITH_IMPRESSION_DISCREPANCIES", "With impression discrepancies");

	private final String mLabel;
	private final String mId;

	private SearchImpressionItem(String id, String label) {
		mId = id;
		mLabel = label;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Scans values() in order; an unknown id, including null, throws
	 * UnknownSearchImpressionItemException with the id in the message instead of returning null.
	 */
	public static SearchImpressionItem resolveId(String id) {
		for (SearchImpressionItem item : SearchImpressionItem.values()) {
			if (item.getId().equals(id)) {
				return item;
			}
		}
		throw new UnknownSearchImpressionItemException(
			"\"" + id + "\" is unknown. It cannot be converted to a SearchImpressionItem.");
	}

	public static class UnknownSearchImpressionItemException extends RuntimeException {

		public UnknownSearchImpressionItemException(String key) {
			super(key);
		}
	}
}
