/*
 * Names the critical-results capabilities a panel strategy can be asked about through isCapableOf.
 */
package com.syrobex.rwl.criticalresult;

public enum CriticalResultsAbility {
    CRITICAL_RESULT_FINDINGS,
    CRITICAL_RESULT_PRIORITY_LEVELS,
    CRITICAL_RESULT_MARK_TODO,
    EDIT_CRITICAL_RESULT,
    CRITICAL_RESULT_WORKLIST_TAB,
    CR_STATUS_IN_DICTATED_TAB
}
