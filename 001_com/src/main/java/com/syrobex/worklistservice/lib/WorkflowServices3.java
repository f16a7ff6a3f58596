package com.syrobex.worklistservice.lib;

/**
 * Version 3 has the calls of version 2; its servers also accept addAddendum with no audio data,
 * which marks an order for a third party addendum.
 */
public interface WorkflowServices3 extends WorkflowServices2 {
}
