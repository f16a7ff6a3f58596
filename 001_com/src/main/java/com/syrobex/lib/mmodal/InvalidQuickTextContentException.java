/*
 * Quick-text repository error for rejected content, with a caller-supplied message.
 */
package com.syrobex.lib.mmodal;

public class InvalidQuickTextContentException extends QuickTextRepositoryException
{
	public InvalidQuickTextContentException(String message)
	{
		super(message);
	}
}
