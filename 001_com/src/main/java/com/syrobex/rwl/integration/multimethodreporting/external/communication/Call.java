/*
 * A data packet flagged as a request that carries an Action under an rpc id.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

public class Call extends DataPacket {
	private final Action mAction;
	
	public Call(Action action, int rpcId) {
		super(false, rpcId);
		mAction = action;
	}

	public Action getAction() {
		return mAction;
	}

}
