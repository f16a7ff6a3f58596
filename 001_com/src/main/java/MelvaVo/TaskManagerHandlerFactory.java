/*
 * Returns a new TaskManagerActionHandler on every call, passing itself as owner and ignoring the
 * frame argument.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class TaskManagerHandlerFactory
    implements ActionHandlerFactory
{

    TaskManagerHandlerFactory()
    {
    }

    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new TaskManagerActionHandler(this);
    }
}
