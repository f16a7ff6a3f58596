/*
 * Adds one orthogonal MPR action per viewing frame. A handler is built from the frame, and the
 * same action backs a toolbar button in the 3D view category and menu items in the main,
 * image-context and viewport-context menus.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

public class OrthogonalMprFrameExtender extends FrameExtender {
	
	private final OrthoMprHandler action;

	public OrthogonalMprFrameExtender(ViewingFrame frame) {
		super(frame.getSession());
		
		action = new OrthoMprHandler(frame);
	}
	
	@Override
	public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
		// Returning true tells the caller that an item was added for this category; all other
		// categories get false.
		if (category == ToolBarCategory.VIEW3D) {
			toolBar.add(createToolBarButton(action.getAction()));
			return true;
		} 
		return false;
	}

	@Override
	public boolean addMenuItems(MenuType menuType,
			MinimalMenuInterface insertable) {
		if (menuType == MenuTypes.MAIN_MENU) {
			insertable.add(createMenuItem(action.getAction()));
			return true;
		} else if ((menuType == MenuTypes.IMAGE_CONTEXT_MENU)||
				(menuType == MenuTypes.VIEWPORT_CONTEXT_MENU)) {
			insertable.add(createMenuItem(action.getAction()));
			return true;
		} 
		return false;
	}
}
