package com.syrobex.viewer.dicomsearch;

import java.util.List;

/** Receives the items found by a completed search call. */
public interface SearchResultsListener
{
	/**
	 * Called with the items of one batched search.
	 */
	public void onResults(List items);
}
