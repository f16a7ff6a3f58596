package com.syrobex.rwl.inprogress;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoImageCountRefresher;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;

class InProgressPanel extends TodoPanel {
	// Reference to the image count listener installed on this panel's table
	private Object mImageCountListenerReference;

	InProgressPanel(
			WorklistDataService worklistService,
			LocalOrderStateTracker stateTracker,
			SessionIdTracker sessionIdTracker,
			CounterTabHeader tabHeader, TodoPanelUtils.UsableItemCounter usableItemCounter,
			PreviewArea previewPanel,
			GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder,
			WorklistTabSelector worklistTabSelector,
			PeriodicWorklistItemSearcher worklistItemSearcher,
			AbstractWorklistTableFilters tableFilters,
			TodoPanelBehavior behavior,
			TodoFilterController filterController,
			TodoTable table,
			String uiName,
			CachedLocalImageCountProvider imageCountProvider) {

		// The base panel must be fully constructed from the table and searcher before the
		// refresher below is attached to those same objects.
		super(worklistService,
				stateTracker,
				sessionIdTracker,
				tabHeader,
				usableItemCounter,
				previewPanel,
				filterMatchExpressionBuilder,
				worklistTabSelector,
				worklistItemSearcher,
				tableFilters,
				behavior,
				filterController,
				table,
				TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER,
				uiName,
				OrderLinker.IDENTITY);
		// The same searcher and table given to the base panel are given to the refresher, so the
		// refreshed counts land in the column this panel shows.
		mImageCountListenerReference = TodoImageCountRefresher.installListener(
				imageCountProvider,
				InProgressColumn.IMAGE_COUNT,
				worklistItemSearcher,
				table);
	}

	/**
	 * Gives InProgressColumn's set in place of the base panel's, so the column list matches the
	 * one InProgressTableStructure registers.
	 */
	@Override
	public ImmutableList getAllColumns() {
		return InProgressColumn.getAll();
	}
}
