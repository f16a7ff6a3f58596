package com.syrobex.viewer.im.roster;

import com.syrobex.lib.guiutilities.searchfield.SearchResult;

/**
 * The row shown when a search found nothing: it carries the searched text and cannot be chosen.
 */
class MessageSearchResult implements SearchResult {
	private final String text;

	MessageSearchResult(String text) {
		this.text = text;
	}

	String getText() {
		return text;
	}

	public Object getResult() {
		return null;
	}

	public boolean acceptSelection() {
		return false;
	}

	public void select() {
	}
}
