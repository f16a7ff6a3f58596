/*
 * Supplies a new ZoomHandler bound to the given frame each time a handler is requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ZoomHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ZoomHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new ZoomHandler(frame);
    }

}
