/*
 * Supplies status bar views to the grid view manager: every getComponent request, whatever the
 * index, builds a fresh toolbar view through the status bar.
 */
package Viewer.Gui.Statusbar;

import MelvaVo.ComponentHolder;

import java.awt.Component;

class StatusBarComponentProvider implements ComponentHolder
{
	final MainFrameStatusBar statusBar;
	
	StatusBarComponentProvider(MainFrameStatusBar statusBar)
	{
		this.statusBar = statusBar;
	}
	
	@Override
	public void addComponent(Component component)
	{
		statusBar.removeComponent(component);
	}
	
	@Override
	public Component getComponent(int index)
	{
		return statusBar.createToolBar();
	}
};
