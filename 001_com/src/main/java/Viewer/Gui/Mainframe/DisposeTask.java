/*
 * Runnable that calls dispose on its owner's delegate when run.
 */
package Viewer.Gui.Mainframe;

class DisposeTask implements Runnable 
{
	final EdtLauncherWrapper owner;
	
	DisposeTask(EdtLauncherWrapper owner) 
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		owner.delegate.dispose();
	}
}
