package com.syrobex.rwl.todo.engine;

/**
 * Simple {@link PriorOrdersSearcher} factory.
 */
public interface PriorOrderSearcherFactory {
    /**
     * Returns a new searcher instance on each call.
     */
    PriorOrdersSearcher build();
}
