package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

class PresenceSelectorPanel extends JPanel implements EnabledListener {
	
	private static final int MIN_WIDTH = 100;

	private final PresenceComboBox presenceCombo;
	private final String title;

	public PresenceSelectorPanel(String title, DefaultComboBoxModel model) {
		this.title = title;
		this.presenceCombo = new PresenceComboBox(this.title, model);

		layoutComponents();
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		presenceCombo.setEnabled(enabled);
	}

	private void layoutComponents() {
		sizeCombo();
		setLayout(new GridBagLayout());
		
		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
		add(presenceCombo, gbb.getConstraints());
		add(new JPanel(), gbb.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
	}
	
	private void sizeCombo() {
		final Double height = presenceCombo.getPreferredSize().getHeight();
		final Double width = presenceCombo.getPreferredSize().getWidth();
		
		int finalWidth = width > MIN_WIDTH ? width.intValue() : MIN_WIDTH;
		presenceCombo.setPreferredSize(new Dimension(finalWidth, height.intValue()));
	}

}
