/*
 * Delegates to ToolsMenu for a reverse-sort handler bound to the given frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ToolsMenuHandlerFactory
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return ToolsMenu.createReverseSortHandler(frame);
    }
}
