package com.syrobex.worklistservice.lib;

/**
 * Worklist service tied to protocol #4. This is a dummy interface as protocol #4 does
 * not have any additional worklist service methods.
 * 
 * @component Worklist Lib
 */
public interface WorklistServices4 extends WorklistServices3 {
}
