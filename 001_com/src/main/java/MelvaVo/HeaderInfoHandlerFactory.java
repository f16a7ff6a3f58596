/*
 * Supplies a new HeaderInfoHandler bound to the given frame each time a handler is requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.HeaderInfoHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class HeaderInfoHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new HeaderInfoHandler(frame);
    }

}
