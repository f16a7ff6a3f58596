/*
 * Supplies a fresh ManageProfilesHandler bound to the requesting frame on each createHandler call;
 * the factory keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ManageProfilesHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ManageProfilesHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new ManageProfilesHandler(baseviewerframe);
    }
}
