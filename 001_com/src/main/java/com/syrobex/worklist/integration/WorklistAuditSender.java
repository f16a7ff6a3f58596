/*
 * Receives notice that dictation finished for an order ID; NULL_INSTANCE ignores every call.
 */
package com.syrobex.worklist.integration;

public interface WorklistAuditSender
{
    void auditDictationCompleted(String omgrOrderId);

    /**
     * Instance that sends no audits.
     */
    WorklistAuditSender NULL_INSTANCE = new WorklistAuditSender() {
        @Override
        public void auditDictationCompleted(String omgrOrderId)
        {
            //nothing
        }
    };
}
