package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

final class LayoutCommandActionFactory
	implements ActionHandlerFactory
{
	LayoutCommandActionFactory() {}

	@Override
	public ActionHandler createHandler(BaseViewerFrame baseviewerframe)
	{
		// The frame must be a ViewingFrame. Any other BaseViewerFrame throws ClassCastException
		// here.
		return new LayoutCommandAction((ViewingFrame)baseviewerframe);
	}
}
