/*
 * Lets a download poll the upgrade context's cancel flag and report a fixed reason once the user
 * has cancelled.
 */
package Viewer.Gui.Upgrade;

import com.syrobex.tools.lib.Interruptor;

class DownloadInterruptor implements Interruptor
{
	final UpgradeContext upgrader;
	
	DownloadInterruptor(UpgradeContext upgrader)
	{
		this.upgrader = upgrader;
	}
	
	public boolean isInterrupted()
	{
		return upgrader.isCancelled();
	}
	
	public String getInterruptReason()
	{
		return "User interrupted download";
	}
}
