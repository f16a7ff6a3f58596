package Viewer.Gui.Mainframe;

/**
 * Runnable that asks the owner's frame to refresh when it runs.
 */
class SessionHandlerRefresh
	implements Runnable
{				
	SessionHandlerRefresh(final CachedImage p1) {
		this.owner = p1;
	}
	
	@Override
	public void run() {
		this.owner.frame.refresh();
	}
	
	final CachedImage owner;
}
