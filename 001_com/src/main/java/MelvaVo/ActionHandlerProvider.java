package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

/**
 * Makes the handler of a viewer action for the frame it runs in; {@link ViewerActionCatalog}
 * keeps one per action command.
 */
public interface ActionHandlerProvider
{
    ActionHandler createHandler(BaseViewerFrame frame);
}
