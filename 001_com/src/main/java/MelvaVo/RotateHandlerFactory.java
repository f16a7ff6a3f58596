/*
 * Creates a new RotateHandler bound to the requesting frame on every createHandler call; the
 * factory itself keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.RotateHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class RotateHandlerFactory
	implements ActionHandlerFactory
{
	RotateHandlerFactory()
	{
	}

	@Override
	public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
	{
		return new RotateHandler(baseviewerframe);
	}
}
