package Viewer.Gui.Mainframe;

/**
 * Runnable that shows the owner's status display when it runs.
 */
class SessionHandlerRefresh
	implements Runnable
{				
	SessionHandlerRefresh(final EdtLauncherWrapper p1) {
		this.owner = p1;
	}
	
	@Override
	public void run() {
		this.owner.delegate.show();
	}
	
	final EdtLauncherWrapper owner;
}
