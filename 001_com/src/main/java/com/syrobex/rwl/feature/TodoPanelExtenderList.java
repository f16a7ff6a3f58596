package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;

import java.util.Iterator;

public class TodoPanelExtenderList implements TodoPanelExtender
{
    private final ImmutableList mExtenders;

    public TodoPanelExtenderList(ImmutableList extenders)
    {
        mExtenders = extenders;
    }

    @Override
    public void extendTableStructure(TodoTableStructure tableStructure)
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            TodoPanelExtender extender = (TodoPanelExtender) iterator.next();
            extender.extendTableStructure(tableStructure);
        }
    }

    @Override
    public void extendOrderSearcher(PeriodicWorklistItemSearcher orderSearcher, TodoTableInterface todoTableInterface)
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            TodoPanelExtender extender = (TodoPanelExtender) iterator.next();
            // An exception from one extender ends the loop, so the extenders after it do not get
            // the searcher.
            extender.extendOrderSearcher(orderSearcher, todoTableInterface);
        }
    }
}
