package Viewer.TeachingFile;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.FrameActionHandler;
import Viewer.Session.ViewerSession;

/**
 * Frame handler that always reuses the context's quaternary window and never creates a new one.
 */
final class TeachingCaseHandler extends FrameActionHandler {
	final TeachingFileViewer viewer;

	protected TeachingCaseHandler(final TeachingFileViewer viewer, final ViewingFrame frame) {
		super(frame);
		this.viewer = viewer;
	}
	
	@Override
	public ViewingFrame createFrame(ViewerSession session) {
		ViewingFrame frame = viewer.getSession().getQuaternaryWindow();
		frame.bringToFront();
		return frame;
	}
	
	@Override
	public void openFrame(ViewingFrame source) {
		// The viewer state is reset before the frame content is initialised, so the frame starts
		// without the previous case.
		viewer.resetState();
		source.initContent();
	}

	@Override
	public int frameLimit() {
		return 0;
	}
}
