package Viewer.Gui.Mainframe;

/**
 * Runnable that shows a titled message on the owner's status display when it runs, so the call can
 * be made on the event thread.
 */
class FrameActionTask
	implements Runnable
{
	FrameActionTask(final EdtLauncherWrapper p1, final String p2, final String p3) {
		this.owner = p1;
		this.name = p2;
		this.value = p3;
	}
	
	@Override
	public void run() {
		this.owner.delegate.showMessageWithTitle(this.name, this.value);
	}
	
	final String name;
	final String value;
	final EdtLauncherWrapper owner;
}
