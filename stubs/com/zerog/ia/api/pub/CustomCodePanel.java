// Stand-in for the installer host's API (InstallAnywhere custom code), not served: only the members
// that 004_com calls. A panel the installer shows: setupUI when it is entered, okToContinue on Next.
package com.zerog.ia.api.pub;

import java.awt.Panel;

public abstract class CustomCodePanel extends Panel
{
	public abstract boolean setupUI(CustomCodePanelProxy inPanelProxy);

	public abstract boolean okToContinue();

	public abstract String getTitle();
}
