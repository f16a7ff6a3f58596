package com.syrobex.rwl.toread;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoImageCountRefresher;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;

import java.util.List;

import javax.swing.Action;

class ToReadPanel extends TodoPanel {
    private static final List REFRESH_STATES;
    static {
        // Runs once when the class loads, before REFRESH_STATES is assigned. It is checked against
        // 13 LocalState values.
        LocalState.checkExpectedStates(13);
        // The list holds null plus three LocalState values, and it becomes the last argument to
        // the superclass constructor.
        REFRESH_STATES = CollectionUtilities.finalList(
                null, LocalState.DONE, LocalState.TRANSFERRING, LocalState.LONG_TERM_PARKED);
    }

    private Object mImageCountListenerReference;

    ToReadPanel(
            WorklistDataService dataService,
            LocalOrderStateTracker stateTracker,
            SessionIdTracker sessionIdTracker,
            CounterTabHeaderWithIndicator tabHeader,
            UsableItemCounter usableItemCounter,
            PreviewArea previewArea,
            GenericFilterMatchExpressionBuilder expressionBuilder,
            WorklistTabSelector tabSelector,
            PeriodicWorklistItemSearcher worklistSearcher,
            AbstractWorklistTableFilters filters,
            TodoPanelBehavior todoPanelBehavior,
            TodoFilterController filterController,
            TodoTable todoTable,
            String uiName,
            CachedLocalImageCountProvider cachedLocalImageCountProvider,
            OrderLinker orderLinker,
            Action showLockedOrdersAction) {
        super(dataService, stateTracker, sessionIdTracker, tabHeader, usableItemCounter, previewArea,
                expressionBuilder, tabSelector, worklistSearcher, filters, todoPanelBehavior, filterController,
                todoTable, ToReadPanelBuilder.createOrderFilter(), uiName, orderLinker, showLockedOrdersAction,
                REFRESH_STATES);

        // Installed after super() returns, so the searcher and table passed in are already wired
        // into the panel. The listener is tied to the IMAGE_COUNT column only.
        mImageCountListenerReference =
                TodoImageCountRefresher.installListener(cachedLocalImageCountProvider, ToReadColumn.IMAGE_COUNT,
                        worklistSearcher, todoTable);
    }

    /**
     * Reports every ToReadColumn as this panel's column set.
     */
    @Override
    public ImmutableList getAllColumns() {
        return ToReadColumn.getAll();
    }
}
