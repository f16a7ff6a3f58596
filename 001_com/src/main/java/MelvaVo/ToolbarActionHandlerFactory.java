/*
 * Supplies a new ToolbarActionHandler bound to the given frame each time a handler is requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ToolbarActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ToolbarActionHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new ToolbarActionHandler(frame);
    }

}
