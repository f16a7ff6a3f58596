/*
 * Adds the integration's tools to a main frame: a submenu, two toolbar buttons for the user's
 * primary and secondary tools, and a drop-down button with a grouped popup of all tools. The
 * constructor builds one shared action per tool first, because the submenu, the popup and the
 * selected buttons are all derived from that list. It then registers a refresh listener for
 * ProMedicusEvent, which a close listener removes again, and asks the feature to launch the
 * external program. The two button actions are fixed objects whose properties are re-applied
 * whenever the saved choices or the tool actions change.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.IconLoader;
import MelvaVo.ModalityActionEntry;
import MelvaVo.ToolBarDropDownButton;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.MainFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class PromedicusFrameExtender extends FrameExtender {
	final MainFrame mainframe;
	final PromedicusSessionFeature integration;
	final EventListener eventListener;
	/**
	 * Holds one action per tool, in getTools order; findAction and the popup menu search it by
	 * action command.
	 */
	final ImmutableList toolActions;
	
	/**
	 * Package-private so PromedicusActionPropertyListener can compare and update them; after
	 * initSelectedActions they are refreshed but never replaced.
	 */
	Action primaryAction;
	Action secondaryAction;
	private Action dropDownAction;
	private JPopupMenu popupMenu;
	private JMenu toolMenu;
	/**
	 * Holds one JMenuItem per tool action; the same items are reused each time the submenu is
	 * added to a menu.
	 */
	private List menuItems;
	
	public PromedicusFrameExtender(MainFrame mainframe, PromedicusSessionFeature integration) {
		super(mainframe.getSession());
		this.mainframe = mainframe;
		this.integration = integration;
		toolActions = buildToolActions();
		buildToolMenu();
		
		eventListener = new PromedicusRefreshListener(this);
		this.mainframe.getSession().addEventListener(ProMedicusEvent.class, eventListener);
		
		this.mainframe.addCloseListener(new PromedicusFrameListener(this));
		this.integration.launchIfNeeded();
	}
	
	@Override
	public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
		// Only the MENU_TYPE_AC menu gets the submenu; other menu types get nothing and a false
		// result.
		if (menuType == MenuTypes.MENU_TYPE_AC) {
			addMenuItems(menu, toolMenu, menuItems);
			return true;
		} else {
			return false;
		}
	}
	
	private String getMenuTitle() {
		return "Pro Medicus Actions";
	}
	
	/**
	 * Makes a launch action that forwards its events to the context server, then applies to it the
	 * properties of the tool action with the same id.
	 */
	private Action createToolAction(ModalityActionEntry tool) {
		Action action = new PromedicusLaunchAction(this);
		applyActionProperties(action, findAction(tool), mainframe.getToolBar());
		return action;
	}
	
	private void buildToolMenu() {
		toolMenu = new JMenu("Pro Medicus");
		toolMenu.setIcon(IconLoader.loadIcon("promed-20.png"));
		menuItems = wrapActions(toolActions);
		dropDownAction = ActionBuilder.createToolBarDropDownAction(getMenuTitle(), IconLoader.loadIcon("promed-dropdown-32.png"));
		popupMenu = new PromedicusPopupMenu(this, getMenuTitle());
		initSelectedActions();
	}
	
	private ImmutableList buildToolActions() {
		ImmutableList.Builder builder = ImmutableList.builder();
		for (Iterator iterator = integration.getTools().iterator(); iterator.hasNext(); ) {
			PromedicusTool tool = (PromedicusTool) iterator.next();
			builder.add(createAction(tool));
		}
		
		return builder.build();
	}
	
	private List wrapActions(List actions) {
		List menuItems = new ArrayList();
		for (Iterator iterator = actions.iterator(); iterator.hasNext(); ) {
			Action action = (Action) iterator.next();
			menuItems.add(FrameExtender.createMenuItem(action));
		}
		
		return menuItems;
	}
	
	private ToolBarDropDownButton createToolBarDropDown() {
		return new ToolBarDropDownButton(dropDownAction, popupMenu, mainframe.getSession().getPreferences());
	}
	
	private void addMenuItems(MinimalMenuInterface menu, JMenu submenu, List menuItems) {
		for (Iterator iterator = menuItems.iterator(); iterator.hasNext(); ) {
			JMenuItem menuItem = (JMenuItem) iterator.next();
			submenu.add(menuItem);
		}
		
		menu.add(submenu);
	}
	
	private Action createAction(ModalityActionEntry tool) {
		// getOrCreateAction shares the action across the frame by id; the property listener keeps
		// the primary and secondary buttons in step with it.
		Action action = mainframe.getOrCreateAction(tool.getActionId(), integration.getContextServer());
		action.addPropertyChangeListener(new PromedicusActionPropertyListener(this, action));
		return action;
	}
	
	private void initSelectedActions() {
		PromedicusTool tool1 = integration.getPrimaryTool();
		PromedicusTool tool2 = integration.getSecondaryTool();
		primaryAction = createToolAction(tool1);
		secondaryAction = createToolAction(tool2);
	}
	
	/**
	 * Runs on each ProMedicusEvent. It re-reads the saved choices and re-applies properties onto
	 * the existing button actions, so toolbar buttons that already exist follow the change without
	 * being rebuilt.
	 */
	final void refreshSelectedActions() {
		PromedicusTool tool1 = integration.getPrimaryTool();
		PromedicusTool tool2 = integration.getSecondaryTool();
		applyActionProperties(primaryAction, findAction(tool1), mainframe.getToolBar());
		applyActionProperties(secondaryAction, findAction(tool2), mainframe.getToolBar());
	}
	
	/**
	 * Searches linearly, comparing the tool's action id with each action's command, and returns
	 * null when no tool action matches.
	 */
	private Action findAction(ModalityActionEntry tool) {
		for (Iterator iterator = toolActions.iterator(); iterator.hasNext(); ) {
			Action action = (Action) iterator.next();
			String actionId = tool.getActionId();
			if (actionId.equals(action.getValue(Action.ACTION_COMMAND_KEY)))
				return action;
		}
		
		return null;
	}
	
	private void setActionsEnabled(boolean enable) {
		primaryAction.setEnabled(enable);
		secondaryAction.setEnabled(enable);
		dropDownAction.setEnabled(enable);
	}
	
	private void setMenuEnabled(JMenu menu, List menuItems, boolean enable) {
		menu.setEnabled(enable);
		for (Iterator iterator = menuItems.iterator(); iterator.hasNext(); ) {
			JMenuItem item = (JMenuItem) iterator.next();
			item.setEnabled(enable);
		}
		
	}
	
	/**
	 * For the PACS category it adds three items in order: the primary button, the secondary button
	 * and a new drop-down button that shares the one popup menu.
	 */
	@Override
	public boolean addToolBarItems(final FrameExtender.ToolBarCategory toolBarCategory, final JToolBar toolbar) {
		if (toolBarCategory == FrameExtender.ToolBarCategory.PACS) {
			toolbar.add(createToolBarButton(primaryAction));
			toolbar.add(createToolBarButton(secondaryAction));
			toolbar.add(createToolBarDropDown());
			return true;
		}
		
		return false;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The argument is not consulted; the enabled state follows integration.isEnabled(), which
		// was fixed when the feature connected.
		boolean actualEnabled = integration.isEnabled();
		setActionsEnabled(actualEnabled);
		setMenuEnabled(toolMenu, menuItems, actualEnabled);
	}
	
	@Override
	public ImmutableList getDefaultItems() {
		return ImmutableList.of(new ProMedicusPreferencesPanel(integration));
	}
	
	MainFrame getMainframe() {
		return mainframe;
	}
}
