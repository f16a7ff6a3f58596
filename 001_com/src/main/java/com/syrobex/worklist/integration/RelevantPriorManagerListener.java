/*
 * Callback with a single no-argument notice that an order's status changed, registered through
 * RelevantPriorManager.addListener.
 */
package com.syrobex.worklist.integration;

public interface RelevantPriorManagerListener
{
    void orderStatusChanged();
}
