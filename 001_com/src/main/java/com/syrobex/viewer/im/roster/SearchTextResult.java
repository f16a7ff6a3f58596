package com.syrobex.viewer.im.roster;

/**
 * The row shown while a directory search for the text is running; it cannot be chosen.
 */
class SearchTextResult extends MessageSearchResult {
	SearchTextResult(String text) {
		super(text);
	}
}
