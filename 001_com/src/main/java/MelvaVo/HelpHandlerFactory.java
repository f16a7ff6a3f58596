/*
 * Creates a new HelpHandler bound to the requesting frame on every createHandler call; the factory
 * itself keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.HelpHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class HelpHandlerFactory
    implements ActionHandlerFactory
{

    HelpHandlerFactory()
    {
    }

    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new HelpHandler(baseviewerframe);
    }
}
