/*
 * Accepts an order only if its accession number is non-blank and ends with one of the owner's
 * configured postfixes. A null order is rejected quietly. A blank accession is rejected and
 * reported through the central error reporter.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.worklist.integration.OrderId;

import java.util.Iterator;

class AccessionNumberFilter
	implements OrderFilter
{
	final CernerVdiIntegration owner;

	AccessionNumberFilter(CernerVdiIntegration owner1)
	{
		owner = owner1;
	}

	@Override
	public boolean accepts(OrderId id)
	{
		if (id == null)
			return false;
		String accessionNumber = id.getAccessionNumber();
		if (StringCheck.isStringBlank(accessionNumber))
		{
			CentralErrorReporter.getInstance().logMessage(owner.getSession(), "Cerner VDI cannot handle studies without accession number.");
			return false;
		}
		// With no postfixes configured, any non-blank accession passes.
		if (owner.postFixes.isEmpty())
			return true;
		for (Iterator iterator = owner.postFixes.iterator(); iterator.hasNext();)
		{
			String postFix = (String)iterator.next();
			if (accessionNumber.endsWith(postFix))
				return true;
		}

		return false;
	}
}
