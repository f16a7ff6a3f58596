/*
 * Creates a new SimplePrintHandler bound to the requesting frame on every createHandler call; the
 * factory itself keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.SimplePrintHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class SimplePrintHandlerFactory 
	implements ActionHandlerFactory
{
	SimplePrintHandlerFactory()
	{
	}

	@Override
	public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
	{
		return new SimplePrintHandler(baseviewerframe);
	}
}
