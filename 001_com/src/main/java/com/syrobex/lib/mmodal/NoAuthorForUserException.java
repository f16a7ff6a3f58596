/*
 * Checked exception for a PACS user with no matching author; only this package can construct it.
 */
package com.syrobex.lib.mmodal;

public class NoAuthorForUserException extends Exception
{
	NoAuthorForUserException(String message)
	{
		super(message);
	}
}
