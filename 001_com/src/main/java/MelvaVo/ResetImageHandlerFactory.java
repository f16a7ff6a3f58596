/*
 * Creates a new ResetImageHandler bound to the requesting frame on every createHandler call; the
 * factory keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ResetImageHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ResetImageHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new ResetImageHandler(baseviewerframe);
    }
}
