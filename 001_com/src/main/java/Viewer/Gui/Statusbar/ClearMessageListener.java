/*
 * Clears the status bar's message text when the one-shot timer started for a timed message fires,
 * by calling back into the status bar it was built with.
 */
package Viewer.Gui.Statusbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearMessageListener implements ActionListener
{
	final MainFrameStatusBar statusBar;
	
	ClearMessageListener(MainFrameStatusBar statusBar)
	{
		this.statusBar = statusBar;
	}
	
	/**
	 * Fired once by the timer set in MainFrameStatusBar.showMessageTimed.
	 */
	public void actionPerformed(ActionEvent actionevent)
	{
		statusBar.clearMessage();
	}
}
