/*
 * Reacts to failed series loads from the dataset loader by queuing a progress reset on the event
 * thread; both failure overloads do the same, and successful opens change nothing.
 */
package Viewer.Gui.Statusbar;

import MelvaVo.Series2;

import Viewer.Load.LoadEventListener;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.AbstractSeries;

class LoadErrorListener implements LoadEventListener
{
	final MainFrameStatusBar statusBar;
	
	LoadErrorListener(MainFrameStatusBar statusBar)
	{
		this.statusBar = statusBar;
	}
	
	public void onSeriesFailed(LocalizedMessage message, Series2 series)
	{
		statusBar.resetProgressLater();
	}
	
	public void onSeriesOpened(Series2 series)
	{
		
	}

	public void onSeriesFailed(LocalizedMessage message, AbstractSeries abstractseries)
	{
		statusBar.resetProgressLater();
	}
}
