/*
 * Creates a new WindowLevelToolHandler bound to the requesting frame on every createHandler call;
 * the factory keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.WindowLevelToolHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class WindowLevelToolHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new WindowLevelToolHandler(baseviewerframe);
    }
}
