package com.syrobex.rwl.criticalresult;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.TodoPanelInterfaceContainer;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;

/**
 * Adds the critical results tab, listing the orders of the user's outstanding critical results.
 */
public class CriticalResultFeatureWorklistTabExtender extends AbstractWorklistTabExtender {

    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Created by the extender itself rather than passed in, so it is distinct from the provider of
     * any other extender.
     */
    private final CriticalResultProvider mCriticalResultProvider = new CriticalResultProvider();

    public CriticalResultFeatureWorklistTabExtender(SessionInfoProvider sessionInfoProvider) {
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public void extendTodoTabbedPane(WorklistPanelBuilderParameters parameters, TodoPanelInterfaceContainer container) {
        container.addTodoPanel(new CriticalResultTodoPanelBuilder(mSessionInfoProvider)
                .createTodoPanel(parameters, mCriticalResultProvider));
    }
}
