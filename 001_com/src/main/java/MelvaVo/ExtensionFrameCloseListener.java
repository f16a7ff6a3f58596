package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * {@link WorkflowContextConsumer}
 * <p>
 * Frame listener for when the frame associated with this controller
 * is closed.
 */
class ExtensionFrameCloseListener implements WorkflowContextConsumer {
	final ViewerFrame2 frame;
	final ExtensionFrameController controller;
	
	ExtensionFrameCloseListener(ExtensionFrameController controller, ViewerFrame2 frame) {
        this.controller = controller;
        this.frame = frame;
    }
	
	/**
	 * Runs once and removes itself, so later closes do not detach the listener again.
	 */
	@Override
	public void accept(ViewerFrame2 viewerFrame) {
		frame.getSession().getListenerRegistry().removeListener(controller.layoutListener);
        frame.removeCloseListener(this);
	}
}
