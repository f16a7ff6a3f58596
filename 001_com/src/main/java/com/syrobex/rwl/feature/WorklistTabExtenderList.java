/*
 * Passes each worklist tab extender call on to every extender in the given immutable list, in list
 * order and with the same arguments, so several features act as one.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;

import java.util.Iterator;

public class WorklistTabExtenderList implements WorklistTabExtender {

    /**
     * Raw-typed; elements are cast to WorklistTabExtender on each call.
     */
    private final ImmutableList mExtenders;

    public WorklistTabExtenderList(ImmutableList extenders) {
        mExtenders = extenders;
    }

    public void init() {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            WorklistTabExtender extender = (WorklistTabExtender) iterator.next();
            extender.init();
        }
    }

    /**
     * Every extender receives the same container, so their additions build up on it in list order.
     */
    public void extendTodoTabbedPane(WorklistPanelBuilderParameters params, TodoPanelInterfaceContainer container) {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            WorklistTabExtender extender = (WorklistTabExtender) iterator.next();
            extender.extendTodoTabbedPane(params, container);
        }
    }

    public void extendAssignmentControlPane(AssignmentControlContainer container) {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            WorklistTabExtender extender = (WorklistTabExtender) iterator.next();
            extender.extendAssignmentControlPane(container);
        }
    }

    /**
     * Extenders are closed in the same order they were initialised, not in reverse. An exception
     * from one leaves the later ones unclosed.
     */
    public void close() {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            WorklistTabExtender extender = (WorklistTabExtender) iterator.next();
            extender.close();
        }
    }
}
