package com.syrobex.lib.waveletclient;

/** Interface used tot allow an incoming streaming image to request blocking if free space is unavailable. */
public interface StreamingImageBlockingStrategy
{
	/**
	 * The handler is passed in along with the object being blocked on.
	 */
	public void blockUntilFreeSpace(Object blockingObject, BlockingStrategyExitHandler handler);
	public void notifyBlocked();
}
