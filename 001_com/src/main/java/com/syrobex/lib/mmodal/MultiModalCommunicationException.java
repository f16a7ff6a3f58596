/*
 * Checked exception for failed calls to the remote CDS service, carrying a message, a cause, or
 * both.
 */
package com.syrobex.lib.mmodal;

public class MultiModalCommunicationException extends Exception
{
	public MultiModalCommunicationException(String message, Throwable cause)
	{
		super(message,cause);
	}

	public MultiModalCommunicationException(Throwable cause)
	{
		super(cause);
	}

	public MultiModalCommunicationException(String message)
	{
		super(message);

	}
}
