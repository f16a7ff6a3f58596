package com.syrobex.worklist.integration;

/**
 * Has no methods; only its type is used, such as in the createInteleWorklist signature.
 */
public interface WorklistDataServiceContainer
{
    // marker interface for a worklist data service
}
