/*
 * Supplies a fresh ErrorMessageListHandler bound to the requesting frame on each createHandler
 * call; the factory itself keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ErrorMessageListHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ErrorMessageListHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new ErrorMessageListHandler(baseviewerframe);
    }
}
