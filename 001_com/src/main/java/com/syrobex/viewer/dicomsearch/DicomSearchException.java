package com.syrobex.viewer.dicomsearch;

/**
 * Couldn't search DICOM.
 */
public class DicomSearchException extends Exception
{

	private final String detail;

	/**
	 * 
	 * @param shortMessage a short message for display to a user
	 * @param detail detail for the log
	 * @param cause
	 */
	public DicomSearchException(String shortMessage, String detail, Throwable cause)
	{
		this(shortMessage, detail);
		// initCause runs once here; calling it again on this exception would throw
		// IllegalStateException.
		initCause(cause);
	}
	
	/**
	 * 
	 * @param shortMessage a short message for display to a user
	 * @param detail detail for the log
	 */
	public DicomSearchException(String shortMessage, String detail)
	{
		super(shortMessage);
		this.detail = detail;
	}
	
	/**
	 * @param message a short message for display to a user
	 */
	public DicomSearchException(String message)
	{
		// With one string, the user message is also used as the log detail.
		this(message, message);
	}

	/**
	 * @param message a short message for display to a user
	 * @param cause the cause of the failure
	 */
	public DicomSearchException(String message, Throwable cause)
	{
		this(message, message, cause);
	}

	
	/**
	 * @return the detail to be logged
	 */
	public String getDetail()
	{
		return detail;
	}
}
