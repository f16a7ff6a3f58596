/*
 * Supplies a CompressionRatioHandler bound to the given frame, creating a new handler on every
 * call.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.CompressionRatioHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class CompressionRatioHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new CompressionRatioHandler(frame);
    }

}
