/*
 * Creates a new SeriesLayoutPresetAction bound to the requesting frame on every createHandler
 * call; keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class SeriesLayoutPresetActionFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new SeriesLayoutPresetAction(baseviewerframe);
    }
}
