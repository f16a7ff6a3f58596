/*
 * Builds the confidentiality agreement panel for break-glass access. A bold notice sits at the top
 * and the configured agreement text scrolls in the centre. At the bottom are a note about
 * PACS-only access and an acknowledgement check box. Toggling the box runs an AgreementAction that
 * reports the new state to the listener, so the panel itself keeps no acknowledgement state.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class BreakGlassInfoPanel {
	/**
	 * BorderLayout with 10-pixel gaps between regions, both horizontal and vertical.
	 */
	private final JPanel mainPanel = new JPanel(new BorderLayout(10,10));

	private static final String automaticAccessNoticeText = "This feature allows you to view studies for which you were not granted automatic access.";
	private static final String noteLabelText = "Note:";
	private static final String pacsOnlyText = "This feature allows you to view only studies currently available on the PACS. "
												+ "You do not have access to studies for this patient "
												+ "that are acquired at a later date.";
	private static final String acknowledgementText = "I acknowledge and accept the terms of this confidentiality agreement.";
	private final Action acknowledgeAction;
	
	public BreakGlassInfoPanel(final String a_agreementText, final AgreementListener a_listener) {
		mainPanel.add(createDescriptionText(), BorderLayout.NORTH);
		mainPanel.add(createScrollableText(a_agreementText), BorderLayout.CENTER);

		// The action must exist before createAcknowledgeCheckBox runs, because the box is built
		// from the acknowledgeAction field, which would otherwise still be null.
		acknowledgeAction = createAcknowledgeAction(a_listener);

		final JPanel acknowledgePanel = new JPanel(new BorderLayout(10,10));
		acknowledgePanel.add(createNotePanel(), BorderLayout.NORTH);
		acknowledgePanel.add(createAcknowledgeCheckBox(), BorderLayout.CENTER);
		mainPanel.add(acknowledgePanel, BorderLayout.SOUTH);
	}
	
	public JPanel getPanel() {
		return mainPanel;
	}
	
	private Action createAcknowledgeAction(final AgreementListener a_listener) {
		return new AgreementAction(this, acknowledgementText, a_listener);
	}
	
	private Component createAcknowledgeCheckBox() {
		// A check box built from an action takes its label from the action name, which here is the
		// acknowledgement text.
		final JCheckBox check = new JCheckBox(acknowledgeAction);
		
		check.setFont(check.getFont().deriveFont(Font.BOLD));
		
		return check;
	}

	private JPanel createNotePanel() {
		final JPanel notePanel = new JPanel(new GridBagLayout());
		// One builder serves both cells. Each add sets its own location, size and fill, while the
		// north-west anchor and insets of 2, 10, 2, 2 carry over.
		final GridBagBuilder gridBagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 10, 2, 2);
		
		final JLabel noteLabel = new JLabel(noteLabelText);
		noteLabel.setFont(noteLabel.getFont().deriveFont(Font.BOLD));
		
		final JTextArea noteText = new JTextArea(pacsOnlyText);
		configureReadOnlyArea(noteText);
		
		notePanel.add(noteLabel, gridBagBuilder.setLocation(0, 0).setSize(1, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());
		notePanel.add(noteText, gridBagBuilder.setLocation(1, 0).setSize(1, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
		
		return notePanel;
	}

	
	
	private Component createScrollableText(final String a_agreementText) {
		final JTextArea textArea = new JTextArea(a_agreementText);
		configureReadOnlyArea(textArea);
		// The lowered bevel is the outer border and the 6-pixel empty border the inner one, giving
		// a sunken frame with padding around the text.
		textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(6, 6, 6, 6)));
		
		final JScrollPane scroller = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Removes the scroll pane's own border so only the text area's bevel shows.
		scroller.setBorder(new EmptyBorder(0, 0, 0, 0));

		// Preferred and minimum size are both 100 by 120 pixels. With horizontal scrolling off,
		// long agreement text wraps and scrolls vertically.
		scroller.setPreferredSize(new Dimension(100,120));
		scroller.setMinimumSize(new Dimension(100,120));

		return scroller;
	}
	
	private Component createDescriptionText() {
		final JTextArea textArea = new JTextArea(automaticAccessNoticeText);
		configureReadOnlyArea(textArea);
		textArea.setFont(textArea.getFont().deriveFont(Font.BOLD));

		return textArea;
	}
	
	/**
	 * Makes a text area look like a wrapping label: it wraps at word boundaries, cannot be edited,
	 * and takes the background of a fresh JLabel so it blends with the panel.
	 */
	private void configureReadOnlyArea(final JTextArea a_textArea) {
		a_textArea.setWrapStyleWord(true);
		a_textArea.setLineWrap(true);
		a_textArea.setEditable(false);
		a_textArea.setBackground(new JLabel().getBackground());
	}
}
