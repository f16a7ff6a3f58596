/*
 * Subtype of MultiModalCommunicationException for timeouts, so they can be caught apart from other
 * communication failures.
 */
package com.syrobex.lib.mmodal;

public class MultiModalCommunicationTimeoutException extends MultiModalCommunicationException
{
	public MultiModalCommunicationTimeoutException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MultiModalCommunicationTimeoutException(Throwable cause)
	{
		super(cause);
	}
}
