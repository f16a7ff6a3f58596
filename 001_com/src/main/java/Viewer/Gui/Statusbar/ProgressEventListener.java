/*
 * Turns zoom events into status-bar progress for the selected series view only: a negative value
 * switches the bar to indeterminate with a receiving label, and any other value is passed to
 * advanceMeter as a completed fraction.
 */
package Viewer.Gui.Statusbar;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ZoomEvent;

import com.syrobex.viewer.dicomsearch.TransferStatus;

import java.util.EventObject;

class ProgressEventListener implements EventListener
{
	final MainFrameStatusBar statusBar;
	
	ProgressEventListener(MainFrameStatusBar statusBar)
	{
		this.statusBar = statusBar;
	}
	
	@Override
	public void eventReceived(EventObject rawEvent)
	{
		// No viewing area means no selected series to compare against, so the event is dropped.
		if (statusBar.frame.getViewingArea() == null)
			return;
		
		ZoomEvent event = (ZoomEvent)rawEvent;
		if (statusBar.frame.getViewingArea().getSelectedSeriesView() == event.getViewArea())
		{
			double fractionComplete = event.getZoom();
			
			if (fractionComplete < 0)
			{
				statusBar.setIndeterminate(true);
				statusBar.setProgressText(TransferStatus.RECEIVING.getDisplayName());
			}
			else
			{
				statusBar.advanceMeter(fractionComplete);
			}
		}
	}
}
