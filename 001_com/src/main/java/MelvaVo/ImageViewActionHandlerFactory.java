/*
 * Creates a new ImageViewActionHandler bound to the requesting frame on every createHandler call;
 * the factory keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ImageViewActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ImageViewActionHandlerFactory 
	implements ActionHandlerFactory
{
	ImageViewActionHandlerFactory()
	{
	}

	@Override
	public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
	{
		return new ImageViewActionHandler(baseviewerframe);
	}
}
