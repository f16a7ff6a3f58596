/*
 * Hooks through which a feature extends the to-do table's structure and its periodic order
 * searcher; NULL_INSTANCE is an anonymous implementation whose two methods do nothing.
 */
package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;

public interface TodoPanelExtender
{
    TodoPanelExtender NULL_INSTANCE = new TodoPanelExtender() {

        @Override
        public void extendTableStructure(TodoTableStructure tableStructure) { /*do nothing*/ }

        @Override
        public void extendOrderSearcher(
                PeriodicWorklistItemSearcher orderSearcher, TodoTableInterface todoTableInterface) {
            // do nothing
        }
    };

    void extendTableStructure(TodoTableStructure tableStructure);

    void extendOrderSearcher(
            PeriodicWorklistItemSearcher orderSearcher, TodoTableInterface todoTableInterface);
}
