/*
 * On the MULTI-MONITOR-UTIL-DIALOG command, opens a new multi-monitor utilities window sized 850
 * by 500 pixels. getInfo is called only after the window is shown.
 */
package Viewer.Handler;

import GuiUtilities.Util.MultiMonitorUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;


public class MultiMonitorUtilitiesHandler  extends AbstractActionHandler {

	public void executeAction(ActionEvent event) {
		if(event.getActionCommand().equals("MULTI-MONITOR-UTIL-DIALOG"))
			showUtilities();
	}
	
	public void showUtilities() {
		MultiMonitorUtilities mmUtils = new MultiMonitorUtilities();
		Dimension d = new Dimension(850, 500);
		mmUtils.setSize(d);
		mmUtils.show();
		mmUtils.getInfo();
	}
}
