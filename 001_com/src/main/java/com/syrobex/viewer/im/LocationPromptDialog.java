/*
 * Modal prompt telling the user that this workstation's contact information is not set, with three
 * buttons built from the actions created in the constructor. Only ok() sets the confirmed flag
 * before closing; cancel() and savePreference() both close with it left false. The caller reads
 * isConfirmed() once the dialog is gone. savePreference() writes a single boolean to the
 * preference node, true only when the answer is NEVER.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class LocationPromptDialog extends EnhancedDialog {

	private static final String NEVER_ASK_LABEL = "No, don't ask me again";
	private static final String LATER_LABEL = "Ask me later";
	private static final String TITLE = "Workstation information";
	private static final String PROMPT_MESSAGE = "The contact information for this workstation has not been set.";
	private static final String QUESTION_MESSAGE = "Would you like to set it?";
	private static final String OK_LABEL = "Ok";

	private final JComponent contentPanel;
	private final Action askLaterAction;
	private final Action neverAskAction;
	private final Action okAction;
	private final JLabel promptLabel;
	private final JLabel questionLabel;
	private final PreferenceNodeInterface preferences;
	/**
	 * False from construction until ok() runs; no other path here sets it.
	 */
	private boolean confirmed = false;

	public LocationPromptDialog(Frame parent, PreferenceNodeInterface preferenceNode) {
		super(parent, TITLE, true);
		preferences = preferenceNode;
		contentPanel = new JPanel();
		// The actions are created before layoutDialog(), because the buttons are built from them.
		okAction = createOkAction(this);
		askLaterAction = createAskLaterAction(this);
		neverAskAction = createNeverAskAction(this);
		promptLabel = new JLabel(PROMPT_MESSAGE);
		questionLabel = new JLabel(QUESTION_MESSAGE);
		// Runs last because it reads every label and action field set above.
		layoutDialog();
	}

	@Override
	public void ok() {
		confirmed = true;
		dispose();
	}

	@Override
	public void cancel() {
		dispose();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	private void layoutDialog() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(8,8,8,8));

		JButton okButton = new JButton(okAction);
		JButton askLaterButton = new JButton(askLaterAction);
		JButton neverAskButton = new JButton(neverAskAction);
		
		JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		buttonBar.add(okButton);
		buttonBar.add(askLaterButton);
		buttonBar.add(neverAskButton);
		
		final JPanel labelPanel = new JPanel(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder();
		labelPanel.add(promptLabel, builder.setLocation(0,0).getConstraints());
		labelPanel.add(questionLabel, builder.setLocation(0,1).getConstraints());
		
		contentPanel.add(labelPanel, BorderLayout.NORTH);
		// An empty centre panel takes up any extra height, so the labels stay at the top and the
		// buttons at the bottom.
		contentPanel.add(new JPanel(), BorderLayout.CENTER);
		contentPanel.add(buttonBar, BorderLayout.SOUTH);

		setContentPane(contentPanel);
		// Pressing Enter triggers the OK button and so its action.
		getRootPane().setDefaultButton(okButton);
		// Sizes the dialog to its content, so it must follow every add() above.
		pack();
	}

	/**
	 * Stores true under the preference key for NEVER and false for NEXT_SESSION. It then closes
	 * through cancel(), so isConfirmed() stays false whichever answer was given.
	 */
	void savePreference(ShowAgainOption showAgainOption) {
		ViewerPreferences.setSmartTooltip(
			preferences, "Instant Messaging Workstation Location Set", showAgainOption == ShowAgainOption.NEVER);
		
		cancel();
	}
	
	private static AbstractAction createNeverAskAction(final LocationPromptDialog parent) {
		return new NeverAskAgainAction(parent);
	}

	private static AbstractAction createAskLaterAction(final LocationPromptDialog parent) {
		return new AskLaterAction(parent);
	}

	private static Action createOkAction(final EnhancedDialog parent) {
		return new OkAction(parent);
	}

	/**
	 * Runs the demo on the Swing event thread.
	 */
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new LocationPromptDemo());
	}
}
