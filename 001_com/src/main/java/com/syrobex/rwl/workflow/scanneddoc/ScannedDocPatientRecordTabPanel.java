/*
 * Builds the Swing panel for the scanned-documents section: a left-aligned flow layout with
 * 5-pixel gaps holding one button whose label and click behaviour come from the supplied Action.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

class ScannedDocPatientRecordTabPanel {

	private final JPanel mPanel;

	public ScannedDocPatientRecordTabPanel(Action action) {
		mPanel = new JPanel();
		mPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

		JButton button = createShowScannedDocButton(action);
		mPanel.add(button);
	}

	private JButton createShowScannedDocButton(Action action) {
		return new JButton(action);
	}

	public JComponent getComponent() {
		return mPanel;
	}
}
