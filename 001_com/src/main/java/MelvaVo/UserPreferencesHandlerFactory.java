/*
 * Creates a new UserPreferencesHandler bound to the requesting frame on every createHandler call;
 * the factory keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.UserPreferencesHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class UserPreferencesHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new UserPreferencesHandler(baseviewerframe);
    }
}
