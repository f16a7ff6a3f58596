/*
 * Declares a single separate visibility setter, distinct from setVisible on the reporting
 * interface.
 */
package com.syrobex.rwl.integration.multimethodreporting;

public interface MultiMethodReportingInternalInterface {
    void setVisibleInternal(boolean visible);
}
