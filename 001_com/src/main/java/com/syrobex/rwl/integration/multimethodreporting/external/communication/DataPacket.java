/*
 * Base for packets matched by rpc id; the flag separates responses from requests such as Call,
 * which passes false.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

public abstract class DataPacket implements ProtocolPacket {

	private final boolean mResponse;
	private final int mRpcId;

	public DataPacket(boolean isResponse, int rpcId) {
		mResponse = isResponse;
		mRpcId = rpcId;
	}

	public boolean isResponse() {
		return mResponse;
	}

	public int getRpcId() {
		return mRpcId;
	}
}
