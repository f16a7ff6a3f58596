/*
 * Callback that receives the report fetched for a worklist item.
 */
package com.syrobex.twl.totranscribe;

import com.syrobex.transcriptionistworklistservice.lib.Report;

public interface ReportRetrievedCallListener {
    void reportRetrieved(Report report);
}
