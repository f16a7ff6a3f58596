/*
 * Creates a new MonitorSeriesLayoutAction bound to the requesting frame on every createHandler
 * call; keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class MonitorSeriesLayoutActionFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new MonitorSeriesLayoutAction(baseviewerframe);
    }
}
