/*
 * Supplies report content, or throws ReportTextProviderException when it cannot.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.exception.ReportTextProviderException;

public interface ReportTextProvider {
    ReportContent getReport() throws ReportTextProviderException;
}
