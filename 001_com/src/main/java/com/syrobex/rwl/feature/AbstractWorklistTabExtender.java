/*
 * Empty base implementation of WorklistTabExtender, letting a subclass override only init, close
 * or the tabbed and assignment pane hooks.
 */
package com.syrobex.rwl.feature;

import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;

public abstract class AbstractWorklistTabExtender implements WorklistTabExtender {

    @Override
    public void init() {
    }

    @Override
    public void extendTodoTabbedPane(WorklistPanelBuilderParameters builderParameters,
            TodoPanelInterfaceContainer todoPanelInterfaceContainer) {
    }

    @Override
    public void extendAssignmentControlPane(AssignmentControlContainer assignmentControlContainer) {
    }

    @Override
    public void close() {
    }
}
