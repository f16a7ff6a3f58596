/*
 * Defines the first signing protocol as an eagerly created singleton. It binds SigningServices1 as
 * its service API, reports minor version "0", and registers a single exception type with the base
 * protocol in its private constructor.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.ResultsReportingDisabledException;

public class SigningProtocol1 extends AbstractApplicationProtocol
{
	private static final SigningProtocol1 mInstance = new SigningProtocol1();

	private static final String MINOR_VERSION = "0";

	private SigningProtocol1()
	{
		super();

		addException(ResultsReportingDisabledException.class);
	}

	@Override
	public Class getServiceApi()
	{
		return SigningServices1.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}

	public static SigningProtocol1 getInstance()
	{
		return mInstance;
	}
}
