/*
 * Supplies a new GUIExitHandler on each call; the frame argument is not passed to it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.GUIExitHandler;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class GuiExitHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new GUIExitHandler();
    }
}
