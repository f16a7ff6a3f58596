/*
 * Supplies a fresh ContactInfoHandler bound to the requesting frame on each createHandler call;
 * the factory keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ContactInfoHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ContactInfoHandlerFactory
    implements ActionHandlerFactory
{
    @Override
    public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
    {
        return new ContactInfoHandler(baseviewerframe);
    }
}
