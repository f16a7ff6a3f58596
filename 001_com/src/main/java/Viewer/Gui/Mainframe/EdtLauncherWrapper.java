/*
 * Wraps a StatusDisplay so that progress, message, dispose and show calls are handed to
 * EventQueueUtilities as small task objects, not run on the calling thread. showMessageWithTitle
 * uses invokeAndWaitFromAnyThread and logs any exception instead of rethrowing it. getComponent
 * calls the delegate directly.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.launcher.StatusDisplay;

import java.awt.Component;

public class EdtLauncherWrapper implements StatusDisplay 
{
	/**
	 * Package-private, and each task reads it when it runs, not when it is created.
	 */
	StatusDisplay delegate;
	
	public EdtLauncherWrapper(StatusDisplay delegate) 
	{
		this.delegate = delegate;
	}

	@Override
	public void setProgress(int progress) {
		EventQueueUtilities.invokeNowOrLater(new IntCallTask(this, progress));
	}

	@Override
	public void setMessage(String message) {
		EventQueueUtilities.invokeNowOrLater(new StringCallTask(this, message));
	}

	@Override
	public void dispose() {
		EventQueueUtilities.invokeNowOrLater(new DisposeTask(this));
	}

	@Override
	public void show() {
		EventQueueUtilities.invokeNowOrLater(new SessionHandlerRefresh(this));
	}

	@Override
	public void showMessageWithTitle(String title, String message)
	{
		try 
		{
			EventQueueUtilities.invokeAndWaitFromAnyThread(new FrameActionTask(this, title, message));
		} 
		catch (Exception e) 
		{
			Viewer.Util.Log.exception("Error while showing error.", e);
		}

	};
	
	@Override
	public Component getComponent()
	{
		return delegate.getComponent();
	};

}
