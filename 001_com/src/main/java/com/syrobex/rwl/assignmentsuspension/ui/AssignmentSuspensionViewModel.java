/*
 * Lifecycle hooks the tab extender calls: re-query status, cancel pending work.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

public interface AssignmentSuspensionViewModel {
    void refresh();

    void close();
}
