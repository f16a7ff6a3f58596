package com.syrobex.rwl.overview;

import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.TodoPanelInterfaceContainer;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;

public class OverviewWorklistTabExtender extends AbstractWorklistTabExtender {

    private final OverviewFeatureSessionState mSessionState;

    public OverviewWorklistTabExtender(final OverviewFeatureSessionState sessionState) {
        mSessionState = sessionState;
    }

    @Override
    public void extendTodoTabbedPane(final WorklistPanelBuilderParameters params,
                                     final TodoPanelInterfaceContainer tabbedPane) {
        // Only the lower hour limit reaches the panel builder. It is fetched from the session
        // state each time the pane is extended.
        tabbedPane.addTodoPanel(OverviewPanelBuilder.buildOverviewPanel(params,
                mSessionState.getOverviewQueryLowerLimitTimeInHours()));
    }
}
