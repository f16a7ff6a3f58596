/*
 * Declares the hook a feature uses to add to the worklist to-do tabbed pane and the assignment
 * control pane, bracketed by init and close lifecycle calls.
 */
package com.syrobex.rwl.feature;

import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;

public interface WorklistTabExtender {

    /**
     * Default used when no feature extends the tabs; all four methods do nothing.
     */
    WorklistTabExtender NULL_INSTANCE = new WorklistTabExtender() {

        public void init() {

            // Nothing to do
        }

        public void extendTodoTabbedPane(WorklistPanelBuilderParameters params, TodoPanelInterfaceContainer container) {
            // Nothing to do
        }

        public void extendAssignmentControlPane(AssignmentControlContainer container) {
            // Nothing to do
        }

        public void close() {
            // Nothing to do
        }

    };

    void init();

    void extendTodoTabbedPane(WorklistPanelBuilderParameters worklistPanelBuilderParameters, TodoPanelInterfaceContainer todoPanelInterfaceContainer);

    void extendAssignmentControlPane(AssignmentControlContainer assignmentControlContainer);

    void close();

}
