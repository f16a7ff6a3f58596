package Viewer.Gui.Statusbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearMessageListener implements ActionListener
{
	final StatusBar2 statusBar;
	
	ClearMessageListener(StatusBar2 statusBar)
	{
		this.statusBar = statusBar;
	}
	
	/**
	 * Fired once by the timer set in StatusBar2.showMessageTimed.
	 */
	public void actionPerformed(ActionEvent actionevent)
	{
		statusBar.clearMessage();
	}
}
