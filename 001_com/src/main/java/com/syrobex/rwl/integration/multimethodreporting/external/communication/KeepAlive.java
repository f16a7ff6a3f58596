/*
 * Empty packet that the receiver reads and skips, carrying no data.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

public class KeepAlive implements ProtocolPacket {
}
