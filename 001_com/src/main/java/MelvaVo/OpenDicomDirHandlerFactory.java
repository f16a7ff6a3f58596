/*
 * Supplies a new OpenDicomDirHandler bound to the given frame each time a handler is requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.OpenDicomDirHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class OpenDicomDirHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new OpenDicomDirHandler(frame);
    }

}
