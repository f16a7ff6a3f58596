package com.syrobex.integration.voxar;

/**
 * Checked error raised by the native calls of VoxarProxy.
 */
public class VoxarProxyException extends Exception {
    /**
     * Create voxar proxy exception with the given message
     * @param msg - description of the error
     */
    public VoxarProxyException(String msg) {
        super(msg);
    }
    
}
