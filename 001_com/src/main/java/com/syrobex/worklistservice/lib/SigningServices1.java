/*
 * Declares two remote queries, a signing-availability flag and an integer signing count, and each
 * may throw ServiceException.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

public interface SigningServices1
{
	public boolean isSigningAvailable() throws ServiceException;

	public int getSigningCount() throws ServiceException;
}
