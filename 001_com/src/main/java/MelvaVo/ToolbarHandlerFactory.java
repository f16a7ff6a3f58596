/*
 * Also supplies a ToolbarActionHandler for the frame, naming the class by its fully qualified
 * name.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ToolbarHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return new Viewer.Handler.ToolbarActionHandler(frame);
    }
}
