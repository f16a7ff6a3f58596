package com.syrobex.rwl.feature;

import com.syrobex.rwl.todo.table.TodoPanelInterface;

/**
 * Target that features register their to-do panels with.
 */
public interface TodoPanelInterfaceContainer
{
    void addTodoPanel(TodoPanelInterface todoPanel);
}
