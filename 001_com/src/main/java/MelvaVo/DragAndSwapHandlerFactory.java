/*
 * Supplies a fresh DragAndSwapHandler bound to the requesting frame on each createHandler call;
 * the factory keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.DragAndSwapHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class DragAndSwapHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new DragAndSwapHandler(baseviewerframe);
    }
}
