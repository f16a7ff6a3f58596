/*
 * Creates a new InvertHandler bound to the requesting frame on every createHandler call; the
 * factory itself keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.InvertHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class InvertHandlerFactory
	implements ActionHandlerFactory
{
	InvertHandlerFactory() {}

	@Override
	public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
	{
		return new InvertHandler(baseviewerframe);
	}
}
