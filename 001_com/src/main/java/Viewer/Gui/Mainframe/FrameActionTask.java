package Viewer.Gui.Mainframe;

/**
 * Runnable that applies one named property to the owner's frame when it runs, so the change can be
 * queued for later.
 */
class FrameActionTask
	implements Runnable
{
	FrameActionTask(final CachedImage p1, final String p2, final String p3) {
		this.owner = p1;
		this.name = p2;
		this.value = p3;
	}
	
	@Override
	public void run() {
		this.owner.frame.setProperty(this.name, this.value);
	}
	
	final String name;
	final String value;
	final CachedImage owner;
}
