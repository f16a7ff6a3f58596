/*
 * Runs on the event thread to end an indeterminate progress state and blank the bar; a determinate
 * bar is left unchanged.
 */
package Viewer.Gui.Statusbar;

class ResetProgressTask implements Runnable
{
	final MainFrameStatusBar statusBar;
	
	ResetProgressTask(MainFrameStatusBar statusBar)
	{
		this.statusBar = statusBar;
	}
	
	public void run()
	{
		Boolean indeterminate = (Boolean)statusBar.statusModel.getProperty(MainFrameStatusModel.IndeterminateProgress);
		if (indeterminate)
		{
			statusBar.setIndeterminate(false);
			statusBar.resetProgress();
		}
	}
}
