/*
 * Sends two layout action commands to the layout strategy of the viewing frame found for the
 * event.
 */
package Viewer.Layout;

import MelvaVo.EventFrameLookup;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

public class LayoutActionHandler
extends AbstractActionHandler
{
	@Override
	public void executeAction(ActionEvent e)
	{
		final ViewingFrame frame=EventFrameLookup.getMainframeWindow(e);
		// Events with no main viewing frame are ignored. Any other command does nothing.
		if(frame==null)
			return;

		if(e.getActionCommand().equals("CAPTURE_LAYOUT_PROTOCOL"))
			frame.getViewerLayout().getLayoutStrategy().refresh();

		if(e.getActionCommand().equals("EDIT_LAYOUT_PROTOCOL"))
			frame.getViewerLayout().getLayoutStrategy().reset();
	}
}
