/*
 * Declares remote signing operations on items identified by SigningItemId: listing items, fetching
 * reports for a list of ids as a map, signing with credentials and getting a string back, and
 * starting or cancelling a report signature. The collections are raw types, so the compiler does
 * not check their element types.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface SigningServices2
{
	public List getItemsToSign() throws ServiceException;
	
	public Map getReports(List signingItemIds) throws ServiceException;

	public String sign(SigningItemId signingItemId, String username, String password) throws ServiceException;

	public void startReportSignature(SigningItemId signingItemId) throws ServiceException;

	public void cancelReportSignature(SigningItemId signingItemId) throws ServiceException;
}
