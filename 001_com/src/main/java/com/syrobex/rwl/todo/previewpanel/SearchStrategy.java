package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

/**
 * This interface represents the mechanism by which a report search from an accession number is performed.
 */
public interface SearchStrategy {

	/**
	 * The listener is composite, so several callers can be notified of one search.
	 */
	void searchForPriorOrders(String keyAccession, boolean showMultipleAccessionsIfRequired, CompositeCallListener compositeListener);

	/**
	 * The returned controller lets the caller manage the running search.
	 */
	TaskController searchForAccessionNumber(String accessionNumber, CallListener callListener);

	void reset();

	boolean isCached(String accessionNumber);

}
