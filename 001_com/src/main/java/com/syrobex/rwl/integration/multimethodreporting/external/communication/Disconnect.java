package com.syrobex.rwl.integration.multimethodreporting.external.communication;

/**
 * A disconnect from the <em>other</em> side of the connection.
 */
public class Disconnect implements ProtocolPacket {
}
