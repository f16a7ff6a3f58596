/*
 * Quick-text repository error for a rejected identifier, with a caller-supplied message.
 */
package com.syrobex.lib.mmodal;

public class InvalidQuickTextIdentifierException extends QuickTextRepositoryException
{
	public InvalidQuickTextIdentifierException(String message)
	{
		super(message);
	}
}
