/*
 * Close handler for a viewing frame. Its openFrame shows the extension frame without a refresh and
 * then sets the controller's shown status to false.
 */
package MelvaVo;

class FrameHandler extends Viewer.Handler.WindowCloseHandler {

		final ViewerFrameController owner;
		FrameHandler(ViewerFrameController ref, Viewer.Gui.Mainframe.ViewingFrame vf) {
			super(vf);
			owner = ref;			
		}	
		@Override public void openFrame(Viewer.Gui.Mainframe.ViewingFrame vf) {
			owner.owner.showExtensionFrame(false);
			ExtensionFrameController.setShownStatic(owner.owner, false);
		}
	}
