/*
 * A panel that shows a centred, bold, large-font message, with an optional icon, and can be placed
 * in the document viewer as a RenderedComponent.
 */
package com.syrobex.rwl.documentviewer.ui;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.rwl.workflow.scanneddoc.ui.RenderedComponent;

import java.awt.CardLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageComponent extends JPanel implements RenderedComponent {

	public MessageComponent(String message) {
		this(message, null);
	}

	public MessageComponent(String message, Icon icon) {
		// A single-card CardLayout stretches the label over the whole panel, so its CENTER
		// alignment centres the text in the viewer.
		setLayout(new CardLayout());
		JLabel label = new JLabel(message, icon, JLabel.CENTER);
		label.setIconTextGap(10);
		label.setFont(FontConstants.LARGE_FONT.deriveFont(Font.BOLD));
		add(label, "label");
	}

	@Override
	public JComponent getComponent() {
		return this;
	}
}
