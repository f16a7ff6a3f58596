package Viewer.Gui.Statusbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatusBarMenuListener implements ActionListener
{
	final MainFrameStatusBar statusBar;
	
	StatusBarMenuListener(MainFrameStatusBar statusBar)
	{
		this.statusBar = statusBar;
	}
	
	/**
	 * Any action from the error indicator opens the session's error list.
	 */
	public void actionPerformed(ActionEvent actionevent)
	{
		statusBar.frame.getSession().showErrorDialog();
	}
}
