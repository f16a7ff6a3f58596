/*
 * Runnable that passes a stored message to its owner's delegate's setMessage when run.
 */
package Viewer.Gui.Mainframe;

class StringCallTask implements Runnable 
{
	final String text;
	final EdtLauncherWrapper owner;
	
	StringCallTask(EdtLauncherWrapper owner, String text) 
	{
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() 
	{
		owner.delegate.setMessage(text);
	}
}
