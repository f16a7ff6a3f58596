package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

/** Called once all tasks have ended: finishes the search results and clears the helper's result. */
class EndOfTasksListener implements TaskControllerHelper.TaskControllerHelperListener
{
	final SeriesLocator owner;

	EndOfTasksListener(SeriesLocator supply)
	{
		owner = supply;
	}

	@Override
	public void endOfTasks(TaskControllerHelper theHelper)
	{
		// Finish the results before clearing the helper's result, so the finished state is in
		// place once the helper holds no result.
		owner.searchResults.clear();
		// The result is cleared so the helper keeps no reference to the last search's outcome once
		// every task has ended.
		owner.helper.setResult(null);
	}
}
