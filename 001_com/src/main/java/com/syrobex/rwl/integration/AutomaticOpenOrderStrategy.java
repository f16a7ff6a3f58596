package com.syrobex.rwl.integration;

/**
 * Decides when an automatically synchronized dictation system opens an order by itself.
 */
public interface AutomaticOpenOrderStrategy {

    /**
     * Whether an order loaded for dictation is opened in the dictation system at once.
     */
    boolean shouldOpenDictation();

    /**
     * Whether the addendum of an order is opened at once; hasAddendum tells whether one was
     * already opened for the order.
     */
    boolean shouldOpenAddendum(boolean hasAddendum);
}
