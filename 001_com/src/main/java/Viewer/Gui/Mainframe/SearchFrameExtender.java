/*
 * Frame extender that puts one SEARCH action in the File menu and in the PACS search toolbar, and
 * keeps it enabled only while the search frame has tabs. It watches the search frame's tabbed pane
 * for added or removed components and rechecks at each change, and also whenever the host calls
 * setEnabled.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;

import javax.swing.Action;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class SearchFrameExtender extends FrameExtender {
	private final Action searchAction;

	public SearchFrameExtender(BaseViewerFrame context) {
		super(context.getSession());
		searchAction = createSearchAction(context);
	}

	@Override
	public void configureTabbedPane(
			FrameExtender.TabbedPaneContext context, JTabbedPane tabbedPane) {
		// Only the search frame's tabbed pane is watched; panes in other contexts are left
		// unchanged.
		if (context != FrameExtender.TabbedPaneContext.SEARCH_FRAME) {
			return;
		}
		tabbedPane.addContainerListener(new ContainerChangeListener(this));
	}

	final void updateSearchEnabled() {
		// Before a search frame exists there is nothing to check, so the action keeps its current
		// state.
		if (getSession().getSearchFrame() == null) {
			return;
		}
		searchAction.setEnabled(!getSession().getSearchFrame().hasNoTabs());
	}

	@Override
	public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menuInterface) {
		if (menuType != MenuTypes.FILE_MENU) {
			return false;
		}
		menuInterface.add(createMenuItem(searchAction));
		return true;
	}

	@Override
	public boolean addToolBarItems(
			FrameExtender.ToolBarCategory toolBarCategory, JToolBar toolbar) {
		if (toolBarCategory != FrameExtender.ToolBarCategory.PACS_SEARCH) {
			return false;
		}
		toolbar.add(createToolBarButton(searchAction));
		return true;
	}

	@Override
	public void setEnabled(boolean active) {
		updateSearchEnabled();
	}

	private static Action createSearchAction(BaseViewerFrame context) {
		return context.getOrCreateAction("SEARCH",
				new SearchActionHandler(context.getSession()));
	}
}
