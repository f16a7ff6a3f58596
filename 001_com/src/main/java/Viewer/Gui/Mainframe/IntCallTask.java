/*
 * Runnable that passes a stored progress value to its owner's delegate when run.
 */
package Viewer.Gui.Mainframe;

class IntCallTask implements Runnable 
{
	final int value;
	final EdtLauncherWrapper owner;
	
	IntCallTask(EdtLauncherWrapper owner, int value) 
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() 
	{
		owner.delegate.setProgress(value);
	}
}
