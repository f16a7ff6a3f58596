/*
 * Drop-down popup listing every tool action under a titled border, with separators between groups
 * of tools.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Feature.FrameExtender;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PromedicusPopupMenu extends JPopupMenu {
	final PromedicusFrameExtender frameExtender;
	
	public PromedicusPopupMenu(PromedicusFrameExtender frameExtender, String label) {
		super(label);
		this.frameExtender = frameExtender;
		populate();
	}
	
	private void populate() {
		setBorder(BorderFactory.createTitledBorder(getLabel()));
		PromedicusToolGroup oldGroup = null;
		
		for (Iterator iterator = frameExtender.toolActions.iterator(); iterator.hasNext(); ) {
			Action action = (Action) iterator.next();
			PromedicusTool tool = findTool(action);
			// Actions that have no tool with the same action id are skipped and do not affect
			// grouping.
			if (tool == null) {
				continue;
			}
			PromedicusToolGroup group = tool.getGroup();
			// A separator goes in only where the group changes between consecutive listed tools.
			// With groups A, A, B it lands between the second and third items, and none comes
			// before the first.
			if (oldGroup != null && group != oldGroup) {
				addSeparator();
			}
			oldGroup = group;
			add(FrameExtender.createMenuItem(action));
		}
		
	}
	
	private PromedicusTool findTool(Action action) {
		for (Iterator iterator = frameExtender.integration.getTools().iterator(); iterator.hasNext(); ) {
			PromedicusTool tool = (PromedicusTool) iterator.next();
			if (tool.getActionId().equals(action.getValue(Action.ACTION_COMMAND_KEY)))
				return tool;
		}
		
		return null;
	}
	
	@Override
	public void show(final Component invoker, final int x, final int y) {
		// Resets the popup's UI delegates before each display, so a look-and-feel change made
		// since the last showing applies to it.
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}
}
