/*
 * Creates a new PanHandler bound to the requesting frame on every createHandler call; the factory
 * keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.PanHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class PanHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new PanHandler(baseviewerframe);
    }
}
