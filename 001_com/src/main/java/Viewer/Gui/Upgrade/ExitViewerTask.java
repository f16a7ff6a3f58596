/*
 * Exits the viewer immediately when run, so the upgrade can hand the exit to the event thread.
 */
package Viewer.Gui.Upgrade;

import Viewer.Handler.GUIExitHandler;

class ExitViewerTask implements Runnable
{
	final ClinicalViewerUpgrade owner;
	
	ExitViewerTask(ClinicalViewerUpgrade owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		GUIExitHandler.exitNow();
	}
}
