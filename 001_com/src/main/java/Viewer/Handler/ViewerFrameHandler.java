package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

/**
 * Window actions of the main viewer frame: a new window reuses an idle viewer window or opens
 * one, and closing works as for any viewer window.
 */
public class ViewerFrameHandler extends WindowCloseHandler
{
	public ViewerFrameHandler(ViewingFrame frame)
	{
		super(frame);
	}

	@Override
	public ViewingFrame createFrame(ViewerSession session)
	{
		ViewingFrame frame = session.getFrameManager().getQuaternaryWindow();
		frame.bringToFront();
		return frame;
	}
}
