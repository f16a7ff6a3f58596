/*
 * Supplies a new SelectLinkModeHandler for the frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.SelectLinkModeHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class SelectLinkModeHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        // The cast requires a ViewingFrame; any other frame type throws a ClassCastException.
        return new SelectLinkModeHandler((ViewingFrame)frame);
    }

}
