/*
 * Reacts to disk-cache errors by showing one localized warning dialog per listener, however many
 * errors arrive, and queues that dialog on the AWT event thread.
 */
package Viewer.Handler;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.Dataset.CacheObserver;

import java.awt.EventQueue;

public class DiskCacheErrorListener implements CacheObserver
{
	BaseViewerFrame frame;
	private boolean diskCacheErrorShown;

	public DiskCacheErrorListener(BaseViewerFrame frame)
	{
		this.frame = frame;
		diskCacheErrorShown = false;
	}
	
	@Override
	public void onDiskCacheError()
	{
		// The check and the set happen under the lock, so concurrent error callbacks show at most
		// one dialog; the dialog itself is queued outside the lock.
		synchronized (this)
		{
			if (diskCacheErrorShown)
			{
				return;
			}

			diskCacheErrorShown = true;
		}

		showCacheErrorDialog(ViewerLocalization.getLocalizedString("ImageMemoryMessageHandler.CouldNotCreateDiskCache.Dialog.Title"),
				ViewerLocalization.getLocalizedString("ImageMemoryMessageHandler.CouldNotCreateDiskCache.Dialog.Message"));
	}

	private void showCacheErrorDialog(String title, String message)
	{
		// invokeLater lets error reports from any thread reach Swing on the event thread.
		EventQueue.invokeLater(new DialogRunnable(this, message, title));
	}
}
