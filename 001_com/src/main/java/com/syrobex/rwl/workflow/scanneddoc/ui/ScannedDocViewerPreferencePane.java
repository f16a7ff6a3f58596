/*
 * Shows the scanned document viewer's preference page, with an invert checkbox and a default
 * zoom-mode combo box, and stores the choices through a ScannedDocViewerPreferences built on the
 * given preference node. The constructor creates the controls once. Each getComponent call lays
 * them out in a new grid-bag panel and loads their state from the stored preferences. save writes
 * the current control states back, so it stores the stored values only if getComponent ran first;
 * otherwise it stores the controls' initial state (unchecked, first zoom mode).
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.LabeledSeparator;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ScannedDocViewerPreferencePane implements PreferencePane {

	/**
	 * Heading shown in the separator at the top of the panel.
	 */
	private static final String PAGE_DISPLAY = "Default Display";
	private static final Icon WARNING_ICON = GuiCache.loadImage("warning.png");
	/**
	 * The HTML wrapper lets the JLabel break the notice into two lines at the br tag.
	 */
	private static final String WARNING_LABEL = "<html>These preferences are applied only when you open new orders."
			+ "<br>These preferences do not affect orders that you have already opened.</html>";
	private static final String INVERT_LABEL = "Invert";

	private static final String PREFERENCE_NAME = "Scanned Document Viewer";

	private final ScannedDocViewerPreferences mScannedDocViewerPreferences;
	private final JComboBox mZoomModeComboBox;
	private final JCheckBox mInvert;
	private final JLabel mWarningLabel;

	public ScannedDocViewerPreferencePane(final PreferenceNodeInterface preferenceNode) {
		this.mScannedDocViewerPreferences = new ScannedDocViewerPreferences(preferenceNode);
		mInvert = new JCheckBox(INVERT_LABEL);
		// The combo box lists every ZoomMode constant, so the mode read from preferences in
		// getComponent matches one of its items.
		mZoomModeComboBox = new JComboBox(ZoomMode.values());
		mWarningLabel = createWarningLabel();
	}

	@Override
	public String getName() {
		return PREFERENCE_NAME;
	}

	@Override
	public Component getComponent() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagBuilder builder = new GridBagBuilder()
				.setInsets(5, 0, 0, 5)
				.setAnchor(GridBagConstraints.NORTHWEST);
		panel.setOpaque(false);

		// Row counter: post-increment moves down after each row, while the zoom label uses row
		// without incrementing so the combo box shares its row.
		int row = 0;

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the separator spans to the end of
		// its row and stretches horizontally.
		panel.add(new LabeledSeparator(PAGE_DISPLAY), builder
				.setLocation(0, row++)
				.setFill(GridBagConstraints.HORIZONTAL, 1, 0)
				.setSize(0, 1)
				.getConstraints());
		// Spans two columns, covering both the label column and the combo-box column below.
		panel.add(mWarningLabel, builder
				.setLocation(0, row++)
				.setSize(2, 1)
				.getConstraints());
		panel.add(mInvert, builder
				.setLocation(0, row++)
				.setSize(1, 1)
				.getConstraints());
		// No setSize call here, so the label and combo box take whatever size the shared builder
		// still holds from the checkbox row.
		panel.add(new JLabel("Zoom Mode: "), builder
				.setLocation(0, row)
				.getConstraints());
		panel.add(mZoomModeComboBox, builder
				.setLocation(1, row++)
				.getConstraints());

		// Controls are reloaded from preferences on every getComponent call, so unsaved edits from
		// an earlier panel are discarded.
		mInvert.setSelected(this.mScannedDocViewerPreferences.isScannedDocViewerInverted());
		mZoomModeComboBox.setSelectedItem(this.mScannedDocViewerPreferences.getScannedDocViewerZoomMode());

		return panel;
	}

	@Override
	public void init() {
	}

	@Override
	public void save() {
		this.mScannedDocViewerPreferences.setScannedDocViewerInvert(mInvert.isSelected());
		// The combo box holds only ZoomMode constants, which is what the cast relies on.
		this.mScannedDocViewerPreferences.setScannedDocViewerZoomMode((ZoomMode) mZoomModeComboBox.getSelectedItem());
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	@Override
	public boolean needsScrollPane() {
		return true;
	}

	/**
	 * Builds the notice label once in the constructor, with a 10-pixel gap between the warning
	 * icon and the text.
	 */
	private static JLabel createWarningLabel() {
		final JLabel returnLabel =  new JLabel(WARNING_LABEL);
		returnLabel.setIcon(WARNING_ICON);
		returnLabel.setIconTextGap(10);
		return returnLabel;
	}

}
