package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Session.ViewerSession;

/**
 * Window actions of the main viewer frame: a new window reuses an idle viewer window or opens
 * one, and closing works as for any viewer window.
 */
public class ViewerFrameHandler extends WindowCloseHandler
{
	public ViewerFrameHandler(ViewerFrame2 frame)
	{
		super(frame);
	}

	@Override
	public ViewerFrame2 createFrame(ViewerSession session)
	{
		ViewerFrame2 frame = session.getFrameManager().getQuaternaryWindow();
		frame.bringToFront();
		return frame;
	}
}
