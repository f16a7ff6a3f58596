/*
 * Supplies a new ResetLayoutHandler bound to the given frame each time a handler is requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ResetLayoutHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ResetLayoutHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new ResetLayoutHandler(frame);
    }

}
