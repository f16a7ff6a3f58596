/*
 * Per-frame hook that creates one DsaController and puts its action into both the tools menu and
 * the context menu; it adds nothing to toolbars.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

public class DsaFrameExtender extends FrameExtender {
	private final DsaController controller;
	
	/**
	 * Creating the controller wires the action and its event listeners into this frame.
	 */
	public DsaFrameExtender(ViewingFrame frame) {
		super(frame.getSession());
		controller = new DsaController(frame);
	}

	@Override
	public boolean addToolBarItems(ToolBarCategory category, JToolBar bar) {
		return false;
	}

	@Override
	public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi) {
		if (type == MenuTypes.TOOLS_MENU) {
			mmi.add(createMenuItem(controller.getAction()));
			return true;
		}
		else if (type == MenuTypes.CONTEXT_MENU) {
			mmi.add(createMenuItem(controller.getAction()));
			return true;
		}
		else {
			return false;
		}
	}
}
