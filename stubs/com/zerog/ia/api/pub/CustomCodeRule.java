// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. A rule the installer evaluates; the host sets ruleProxy before evaluateRule.
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule
{
	protected InstallerProxy ruleProxy;

	public abstract boolean evaluateRule();
}
