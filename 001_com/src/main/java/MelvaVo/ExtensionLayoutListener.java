package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;

/**
 * {@link DataOrderEventListener}
 * <p>
 * Disables the extension action when the layout of the viewer frame is removed.
 */
class ExtensionLayoutListener extends DataOrderEventListener {
	final ViewingFrame frame;
	final ExtensionFrameController controller;
	
	ExtensionLayoutListener(final ExtensionFrameController controller, final ViewingFrame frame) {
        this.controller = controller;
        this.frame = frame;
    }
	
	@Override
	public void onRemoved(DataOrderEvent event) {
		// Only removals of this frame's own layout disable the action.
		if (ExtensionFrameController.isLayoutOfFrameStatic(frame, event))
		{
		    controller.action.setEnabled(false);
		}
	}
}
