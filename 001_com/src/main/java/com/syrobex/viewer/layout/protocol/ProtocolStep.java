package com.syrobex.viewer.layout.protocol;

/**
 * Represents tags for image display protocol steps.
 *
 */
public interface ProtocolStep extends ProtocolStep2 {

}
