/*
 * Defers the search for a worklist export. When call runs, it builds a match on the order's
 * accession number and patient ID and searches the internal scope, limited to the given study
 * keys. It returns the TaskController so the caller can follow the load.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Set;

class LoadSearchResultsCallable implements AsynchronousCallable {
	final OrderId orderId;
	final Set studyKeys;
	final WorklistExportHandler owner;

	LoadSearchResultsCallable(WorklistExportHandler worklistExportHandler, OrderId orderId, Set studyKeys) {
		this.owner = worklistExportHandler;
		this.orderId = orderId;
		this.studyKeys = studyKeys;
	}

	@Override
	public TaskController call(CallListener listener) {
		// The set is copied into a new ArrayList because the search takes a list; the listener is
		// passed straight through.
		return LoaderUtilities.searchAndLoadInScope(LoaderUtilities.buildPatientAccessionMatch(
				orderId.getAccessionNumber(), orderId.getPatientId()), new ArrayList<>(studyKeys), SearchScope.SEARCH_INTERNAL, listener, false);
	}
}
