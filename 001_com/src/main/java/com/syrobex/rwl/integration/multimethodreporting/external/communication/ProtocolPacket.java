package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

/**
 * A marker interface. All classes that implement ProtocolPacket are part of the
 * communication protocol.
 */
public interface ProtocolPacket extends Serializable {

}
