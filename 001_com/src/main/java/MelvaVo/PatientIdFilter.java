/*
 * Accepts any order with a non-blank patient id and ignores postfixes. A null order is rejected
 * quietly, and a blank patient id is rejected and reported to the central error reporter.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.worklist.integration.OrderId;

class PatientIdFilter
	implements OrderFilter
{
	final CernerVdiIntegration owner;

	PatientIdFilter(CernerVdiIntegration owner1)
	{
		owner = owner1;
	}

	@Override
	public boolean accepts(OrderId id)
	{
		if (id == null)
			return false;
		if (StringCheck.isStringBlank(id.getPatientId()))
		{
			CentralErrorReporter.getInstance().logMessage(owner.getSession(), "Cerner VDI cannot handle studies without patient id.");
			return false;
		} else
		{
			return true;
		}
	}
}
