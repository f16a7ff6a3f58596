package com.syrobex.lib.desktoputilities.worklist;

/**
 * Interface which a tab selector should implement.
 */
public interface WorklistTabSelector {
    /**
     * Selects the worklist tab.
     */
    void selectWorklistTab();
}
