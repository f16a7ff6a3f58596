/*
 * Holds a warning message and title so the disk-cache error dialog can be shown later on the event
 * queue, parented on the owner's frame.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import javax.swing.JOptionPane;

class DialogRunnable implements Runnable
{
	final String message;
	final String title;
	final DiskCacheErrorListener owner;

	DialogRunnable(DiskCacheErrorListener owner, String message, String title)
	{
		this.owner = owner;
		this.message = message;
		this.title = title;
	}

	@Override
	public void run()
	{
		// The frame is read from the owner when this runs, not when this is built.
		MultiMonitorOptionDialog.showConfirmDialog(
			owner.frame, message, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE);
	}
}
