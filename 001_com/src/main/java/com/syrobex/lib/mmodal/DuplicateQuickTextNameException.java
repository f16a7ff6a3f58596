/*
 * Quick-text repository error for a name already in use, with a fixed message.
 */
package com.syrobex.lib.mmodal;

public class DuplicateQuickTextNameException extends QuickTextRepositoryException
{
	public DuplicateQuickTextNameException()
	{
		super("The quick text name is not unique.");
	}
}
