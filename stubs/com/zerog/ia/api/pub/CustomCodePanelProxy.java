// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. What a panel is handed: the installer's variables.
package com.zerog.ia.api.pub;

public class CustomCodePanelProxy extends InstallerProxy
{
}
