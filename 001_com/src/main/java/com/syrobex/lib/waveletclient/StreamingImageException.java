/*
 * Checked exception for streaming image failures; each of its three constructors passes a message,
 * a cause, or both straight to Exception.
 */
package com.syrobex.lib.waveletclient;

/**
 * Exceptions thrown by the IncomingStreamingImage class.
 */
public class StreamingImageException extends Exception
{
	public StreamingImageException(String innerMsg)
	{
		super(innerMsg);
	}

	public StreamingImageException(Throwable cause)
	{
		super(cause);
	}

	public StreamingImageException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
