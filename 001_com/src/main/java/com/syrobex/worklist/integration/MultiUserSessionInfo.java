/*
 * Reports multi-user settings, taking multi-user mode from a boolean system property and the
 * session type from the SESSIONNAME environment variable.
 */
package com.syrobex.worklist.integration;

public class MultiUserSessionInfo 
{
	static final String MULTI_INSTANCE_SYSTEM_PROPERTY = "com.syrobex.multi-instance"; 

	public static boolean isMultiUserMode() 
	{
		// Boolean.getBoolean is true only when the property is set to "true", ignoring case.
		return Boolean.getBoolean(MULTI_INSTANCE_SYSTEM_PROPERTY);
	}		
	
	private static String getSessionNameEnvVariable() 
	{
		return System.getenv("SESSIONNAME");
	}	
	
	public static boolean isCitrixSession()
	{	
		boolean isCitrix = false;
		
		if (isMultiUserMode())
		{			
			String sessionName = getSessionNameEnvVariable();
			
			if (sessionName != null) 
			{
				// Checked only in multi-user mode, and a missing variable gives false.
				// Lower-casing makes the prefix test case-insensitive, so "ICA-1" matches.
				isCitrix = sessionName.toLowerCase().startsWith("ica-"); //$NON-NLS-1$
			}
		}		
		return isCitrix;		
	}		
}
