/*
 * Starts one match search on a single source's search factory when the executor calls it. The
 * search uses the owning transformer's match and the SEARCH_ALL scope. The executor's listener is
 * handed to the task, so this source's results flow back through it, and the returned
 * TaskController is what the executor holds for the task.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

class SearchCallable implements AsynchronousCallable {
	final SearchTaskFactory search;
	final SearchBundleTransformer owner;

	SearchCallable(SearchBundleTransformer owner, SearchTaskFactory search) {
		this.owner = owner;
		this.search = search;
	}

	public TaskController call( CallListener listener ) {
		return search.createMatchTask(owner.match, -1, true, SearchScope.SEARCH_ALL, listener);
	}
}
