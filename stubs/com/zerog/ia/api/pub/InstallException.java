// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. Thrown by a custom code action to stop the (un)install.
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
	public InstallException(String inMessage)
	{
		super(inMessage);
	}
}
