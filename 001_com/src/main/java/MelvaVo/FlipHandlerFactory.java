/*
 * Creates a new FlipHandler bound to the requesting frame on every createHandler call; the factory
 * keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.FlipHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class FlipHandlerFactory
	implements ActionHandlerFactory
{
	FlipHandlerFactory()

	{
	}

	@Override
	public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
	{
		return new FlipHandler(baseviewerframe);
	}
}
