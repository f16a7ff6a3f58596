// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. What an action is handed on uninstall: the uninstaller's variables and services.
package com.zerog.ia.api.pub;

public class UninstallerProxy extends InstallerProxy
{
}
