/*
 * Toggle button showing a group's name on the left and its count on the right, laid out by
 * FilterButtonLayout. Change events from the model call refreshText, which rewrites both labels
 * and the tooltip.
 */
package com.syrobex.viewer.im.roster;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

class GroupToggleButton extends JToggleButton {
	
	private final JLabel nameLabel = new JLabel();
	private final JLabel countLabel = new JLabel();
	private final GroupButtonModel model;

	public GroupToggleButton(GroupButtonModel model) {
		setModel(model);
		this.model = model;
		setFocusPainted(false);
		getModel().addChangeListener(new ButtonStateListener(this));
		configureNameLabel();
		configureCountLabel();
		setName(model.getEntry().getName());
		setLayout(new FilterButtonLayout());
		// The layout treats component 0 as the name label and component 1 as the count label, so
		// this add order must stay.
		add(this.nameLabel);
		add(this.countLabel);
		validate();
		refreshText();
		updateUI();
	}

	public void updateUI() {
		// Clearing the border first lets the look and feel install its default border again, so
		// repeated updateUI calls don't nest compound borders.
		setBorder(null);
		super.updateUI();
		setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(7, 0, 3, 0)));
		setUI(new GroupToggleButtonUI(this));
	}

	private void configureNameLabel() {
		this.nameLabel.setHorizontalAlignment(SwingConstants.LEADING);
	}

	private void configureCountLabel() {
		this.countLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.countLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	}

	final void refreshText() {
		// The count text is wrapped in parentheses, so "3 / 7" shows as " (3 / 7) ".
		this.countLabel.setText(" (" + this.model.getCountText() + ") ");
		String name = this.model.getEntry().getName();
		this.nameLabel.setText(name);
		setToolTipText(name);
		repaint();
	}
}
