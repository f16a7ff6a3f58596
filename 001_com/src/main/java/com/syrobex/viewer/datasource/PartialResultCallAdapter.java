/*
 * Feeds one source's outcome into a shared composite task. Success and exception results are added
 * to the shared results list through the controller, and pendingSources holds the names still
 * outstanding across all adapters that share the set.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;
import java.util.Set;

final class PartialResultCallAdapter extends CallAdapter
{
	final Set pendingSources;
	final String sourceName;
	final BasicCompositeTaskController taskController;
	final List results;
	PartialResultCallAdapter (Set pendingSources, String sourceName, BasicCompositeTaskController taskController, List results)
	{
		this.pendingSources = pendingSources;
		this.sourceName = sourceName;
		this.taskController = taskController;
		this.results = results;
	}
	
	@Override
	public  void handleFinally ()
	{
		// The adapter whose removal empties the set calls finished, so every source name must be
		// in the set before any call completes.
		pendingSources.remove (sourceName);
		if (pendingSources.isEmpty ())
			taskController.finished ();
	}

	@Override
	public void handleSuccess (Object result)
	{
		taskController.addPartialSuccess (result, results);
	}

	@Override
	public void handleException (Exception ex)
	{
		taskController.addPartialException (ex, results);
	}
}
