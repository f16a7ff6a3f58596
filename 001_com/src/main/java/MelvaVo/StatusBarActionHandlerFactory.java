/*
 * Supplies a new StatusBarActionHandler bound to the given frame each time a handler is requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.StatusBarActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class StatusBarActionHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new StatusBarActionHandler(frame);
    }

}
