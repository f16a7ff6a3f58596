/*
 * Unchecked base for failed conversions, so callers need not declare it.
 */
package com.syrobex.viewer.layout.protocol.mammography;

class ConversionException extends RuntimeException
{

	public ConversionException(String message)
	{
		super(message);
	}
}
