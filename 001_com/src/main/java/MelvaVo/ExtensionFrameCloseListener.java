package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * {@link WorkflowContextConsumer}
 * <p>
 * Frame listener for when the frame associated with this controller
 * is closed.
 */
class ExtensionFrameCloseListener implements WorkflowContextConsumer {
	final ViewingFrame frame;
	final ExtensionFrameController controller;
	
	ExtensionFrameCloseListener(ExtensionFrameController controller, ViewingFrame frame) {
        this.controller = controller;
        this.frame = frame;
    }
	
	/**
	 * Runs once and removes itself, so later closes do not detach the listener again.
	 */
	@Override
	public void accept(ViewingFrame viewerFrame) {
		frame.getSession().getListenerRegistry().removeListener(controller.layoutListener);
        frame.removeCloseListener(this);
	}
}
