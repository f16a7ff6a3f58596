/*
 * Declares one method that builds an action handler for a given viewer frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

interface ActionHandlerFactory extends ActionHandlerProvider
{
    ActionHandler createHandler(BaseViewerFrame baseviewerframe);
}
