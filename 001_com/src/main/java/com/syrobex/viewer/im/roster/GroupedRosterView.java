/*
 * Shows roster groups as a vertical column of toggle buttons in a scroll pane, one button per
 * RosterGroupFilter, and a button group keeps a single selection. setGroups rebuilds every button,
 * keyed by filter name, then restores the previous selection by name or falls back to the first
 * button. Each selection, whether clicked or restored, passes the chosen filter to every
 * registered SearchCriteriaListener.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.ScrollablePanel;
import GuiUtilities.Util.EnhancedButtonGroup;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class GroupedRosterView implements RosterView {

	private final JPanel listPanel;
	private final EnhancedButtonGroup buttonGroup;
	private final ActionListener selectionListener;
	/**
	 * Maps a filter name to its button; when two filters share a name, the later button replaces
	 * the earlier one here.
	 */
	private final Map buttonsByName = Maps.newHashMap();
	private final List listeners = Lists.newArrayList();
	private final JScrollPane scrollPane = new JScrollPane();

	public GroupedRosterView() {
		this.buttonGroup = new EnhancedButtonGroup();
		this.selectionListener = createSelectionListener();

		this.listPanel = new ScrollablePanel(40, 15, false, true);
		this.scrollPane.setViewportView(this.listPanel);
		this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
	}
	
	public void setContentVisible(boolean visible) {
		if (!visible) {
			// Only hiding empties the panel; showing again adds nothing back until the next
			// setGroups.
			this.listPanel.removeAll();
		}
	}

	public void setGroups(List groups) {
		// The selected name is captured before the rebuild discards the old buttons, so the same
		// group can be reselected afterwards.
		GroupToggleButton selected = (GroupToggleButton) this.buttonGroup.getSelected();
		String name = selected == null ? null : ((GroupButtonModel) selected.getModel()).getEntry().getName();
		
		rebuildButtons(groups);
		selectGroup(name);
	}
	
	private void rebuildButtons(List groups) {
		this.listPanel.removeAll();
		this.buttonGroup.removeAll();
		this.buttonsByName.clear();
		this.listPanel.setLayout(new GridBagLayout());
		
		GridBagBuilder builder = new GridBagBuilder()
			.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
			.setInsets(0, 0, 4, 0).setSize(1, 1);
		
		int index = 0;
		for (Iterator iterator = groups.iterator(); iterator.hasNext(); index++) {
			RosterGroupFilter group = (RosterGroupFilter) iterator.next();
			// The match-all group gets a plain count label; every other group gets an
			// available-over-total fraction.
			LabelFormatter formatter = group.isMatchAll() ? new CountLabelFormatter() : new FractionLabelFormatter();
			GroupButtonModel model = new GroupButtonModel(group, formatter);
			addButton(model, builder.setLocation(0, index).getConstraints());
			// Called after the button exists, so the model's change event replaces the initial "0"
			// in its labels.
			model.updateCount(group.getAvailableCount(), group.getMatchCount());
		}
		
		// A filler panel with both weights 1.0 absorbs the leftover height, keeping the buttons
		// packed at the top.
		this.listPanel.add(new JPanel(), builder.setLocation(0, -1)
				.setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
	}

	public void addListener(SearchCriteriaListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(SearchCriteriaListener listener) {
		this.listeners.remove(listener);
	}

	public void clear() {
		// Removes only the listeners; the buttons stay as they are.
		this.listeners.clear();
	}

	private ActionListener createSelectionListener() {
		return new GroupButtonListener(this);
	}

	private void selectGroup(String name) {
		if (hasButton(name)) {
			selectButtonByName(name);
		} else {
			selectFirstGroup();
		}
	}

	private void selectFirstGroup() {
		GroupToggleButton button = (GroupToggleButton) this.buttonGroup.getButtons().get(0);
		if (button == null) {
			return;
		}
		selectButtonByName(((GroupButtonModel) button.getModel()).getEntry().getName());
	}

	private boolean hasButton(String name) {
		// A blank name counts as absent, which sends selectGroup to the first group.
		if (!StringCheck.isStringBlank(name) && (AbstractButton) this.buttonsByName.get(name) != null) {
			return true;
		}
		return false;
	}

	private JToggleButton addButton(GroupButtonModel model, GridBagConstraints constraints) {
		GroupToggleButton button = new GroupToggleButton(model);
		button.addActionListener(this.selectionListener);
		this.buttonGroup.add(button);

		this.listPanel.add(button, constraints);
		this.buttonsByName.put(model.getEntry().getName(), button);

		return button;
	}

	private void selectButtonByName(String name) {
		GroupToggleButton button = (GroupToggleButton) this.buttonsByName.get(name);
		if (button == null) {
			// Both callers pass a name already checked against the map or taken from a grouped
			// button, so this fires only if the map and the group disagree.
			throw new IllegalStateException("Button " + name + " should exist, but cannot be found.");
		}

		this.buttonGroup.setSelected(button, true);
		// Notifying here means a programmatic selection reaches listeners just as a click does.
		notifySelection();
	}

	final void notifySelection() {
		GroupToggleButton selected = (GroupToggleButton) this.buttonGroup.getSelected();
		
		if (selected == null) {
			return;
		}
		
		RosterGroupFilter group = ((GroupButtonModel) selected.getModel()).getEntry();
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			SearchCriteriaListener listener = (SearchCriteriaListener) iterator.next();
			listener.onSearch(group);
		}
	}

	public JScrollPane getScrollPane() {
		return this.scrollPane;
	}
}
