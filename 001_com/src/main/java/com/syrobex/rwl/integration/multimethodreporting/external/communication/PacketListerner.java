package com.syrobex.rwl.integration.multimethodreporting.external.communication;

interface PacketListerner {

	public void receiveCall(Call call);

	/**
	 * @param disconnect
	 *            may be NULL signifying that the other side of the connection
	 *            closed the connection without a disconnect packet.
	 */
	public void receiveDisconnect(Disconnect disconnect);
}
