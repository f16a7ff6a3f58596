/*
 * Creates a new ImageLayoutPresetAction bound to the requesting frame on every createHandler call;
 * holds no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class ImageLayoutPresetActionFactory
    implements ActionHandlerFactory
{
	ImageLayoutPresetActionFactory() {}

	@Override
	public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
	{
		return new ImageLayoutPresetAction(baseviewerframe);
	}
}
