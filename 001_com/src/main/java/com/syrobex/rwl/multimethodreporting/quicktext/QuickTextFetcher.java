/*
 * Declares one operation: asking for quick texts to be fetched for a given request id.
 */
package com.syrobex.rwl.multimethodreporting.quicktext;

public interface QuickTextFetcher {

    void fetchQuickTexts(String requestId);
}
