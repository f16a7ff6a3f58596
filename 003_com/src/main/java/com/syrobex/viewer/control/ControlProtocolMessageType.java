package com.syrobex.viewer.control;

/**
 * A message type of the control protocol.
 *
 */
public interface ControlProtocolMessageType {

    /**
     * Text form of the message type, as implemented by each type.
     */
    public String getMessage();
}
