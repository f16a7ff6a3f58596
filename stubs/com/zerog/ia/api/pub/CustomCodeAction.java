// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. An action the installer runs on install and the uninstaller on uninstall.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
	public abstract void install(InstallerProxy ip) throws InstallException;

	public abstract void uninstall(UninstallerProxy up) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
