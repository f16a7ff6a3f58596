/*
 * Builds the Swing pieces that show a result communication and refills container panels with them.
 * The summary panel holds a status sentence, an optional instruction and comment, a collapsible
 * follow-up history and an optional send button. buildSummaryPanel builds the hidden history panel
 * first and wires a checkbox toggle whose action flips that panel's visibility. It lets the
 * strategy fill row 0 with a findings summary and row 2 with the legacy priority.
 * numberOfHistoryFollowups drives both the history button's count and the history panel's loop, so
 * the two always agree.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import BrineVik.BrineVik;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;

public class ResultCommunicationComponentBuilder {
	/**
	 * Rows are filled top to bottom with a counter that is pre-incremented before each optional
	 * row, and row 0 stays empty when the strategy returns no findings summary. Example: with a
	 * blank instruction and comment and no history, the status label is row 1, the strategy gets
	 * row 2 and the send button lands on row 3.
	 */
	public static JPanel buildSummaryPanel(
			ResultCommunication criticalResult, boolean isSpokeToEnabled, Action sendAction,
			ImmutableList legacyPrioritiesDisplay, CriticalResultPanelStrategy criticalResultPanelStrategy) {
		JComponent history = buildViewHistoryPanel(criticalResult);

		JPanel summaryPanel = new JPanel(new GridBagLayout());
		summaryPanel.setOpaque(false);

		// The button is created without an action and given one afterwards because the action
		// needs the button itself to swap its icon and tooltip.
		final AbstractButton buttonView = buildViewHistoryButton(null);
		Action viewHistoryAction = buildViewHistoryAction(buttonView, history, summaryPanel);
		buttonView.setAction(viewHistoryAction);

		GridBagBuilder gbc = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST); //Align left when viewing history

		int row = 0;

		JPanel findingsSummary = criticalResultPanelStrategy.createFindingsSummary(criticalResult);

		if (findingsSummary != null) {
			summaryPanel.add(findingsSummary, gbc.setLocation(0, row).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setInsets(0, 0, 10, 5).getConstraints());
		}
		JLabel criticalResultLabel = new JLabel(ResultCommunicationComponentBuilder.buildStatusLabel(criticalResult));

		summaryPanel.add(criticalResultLabel, gbc.setLocation(0, ++row).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setSize(3, 1).setInsets(0, 0, 5, 0).getConstraints());
		// Reserves the next row for the strategy even when it adds nothing, so the rows after it
		// never overlap its content.
		row++;
		criticalResultPanelStrategy.insertLegacyPrioritySummary(criticalResult, summaryPanel, gbc, legacyPrioritiesDisplay, row);

		if (!StringUtils.isBlank(criticalResult.getInstruction()) && !criticalResult.isCompleted()) //hide the instruction if it is completed
		{
			// The label and its text area take two rows, both spanning five columns and stretching
			// only horizontally.
			JLabel instructionLabel = CriticalResultUtilities.createSummaryLabel("Instruction: ");

			summaryPanel.add(instructionLabel, gbc.setLocation(0, ++row).setSize(5, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 0, 5).getConstraints());

			JTextArea instruction = CriticalResultUtilities.createSummaryTextArea(criticalResult.getInstruction());

			summaryPanel.add(instruction, gbc.setLocation(0, ++row).setSize(5, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 5, 5).getConstraints());
		}

		if (!StringUtils.isBlank(criticalResult.getComment())) {
			JLabel commentsLabel = CriticalResultUtilities.createSummaryLabel("Comments:");
			summaryPanel.add(commentsLabel, gbc.setLocation(0, ++row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(5, 1).setInsets(0, 0, 0, 5).getConstraints());

			JTextArea comment = CriticalResultUtilities.createSummaryTextArea(criticalResult.getComment());

			summaryPanel.add(comment, gbc.setLocation(0, ++row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(5, 1).setInsets(0, 0, 0, 5).getConstraints());
		}

		// The button shows the count, e.g. "Note history (2)" for a completed result with three
		// follow-ups, since the first one is left out; the history panel starts hidden directly
		// below the button.
		if (isViewHistoryNeeded(criticalResult))
		{
			buttonView.setText(BrineVik.addHtmlAndBodyTags("<u>Note history (" + numberOfHistoryFollowups(criticalResult) + ")</u>"));
			summaryPanel.add(buttonView, gbc.setLocation(0, ++row).setSize(2, 1).setInsets(2, 0, 0, 0).getConstraints());
			history.setVisible(false);
			summaryPanel.add(history, gbc.setLocation(0, ++row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(8, 1).setInsets(5, 0, 0, 0).getConstraints());
		}

		if (!criticalResult.isCompleted() && isSpokeToEnabled) //hide the spoke to button if it is completed
		{
			// insert the button on the next line
			JButton spokeToButton = new JButton(sendAction);
			// Anchored west with no fill, so the button keeps its preferred size instead of
			// stretching across the row.
			summaryPanel.add(spokeToButton, gbc.setLocation(0, ++row).setInsets(8, 0, 0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
		}

		summaryPanel.revalidate();
		return summaryPanel;
	}

	/**
	 * Stacks the components in column 1 from row 1 down, with 5 pixels above the first and 10
	 * above each later one; every element must be a JComponent or the cast throws
	 * ClassCastException, and an empty list leaves the panel empty.
	 */
	public static void insertAllCriticalResults(JPanel allCriticalResults, List criticalResults) {
		allCriticalResults.removeAll();
		GridBagBuilder gbc = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(1, 1);
		int row = 1;
		int topInsets = 5;
		for (JComponent component : (List<JComponent>)criticalResults) {
			allCriticalResults.add(component, gbc.setLocation(1, row).setInsets(topInsets, 0, 0, 0).getConstraints());
			row++;
			topInsets = 10;
		}
		allCriticalResults.revalidate();
	}

	/**
	 * The checkbox driven by this action flips SELECTED_KEY before actionPerformed runs, so the
	 * handler reads the new state: selected shows the history with a minus icon, cleared hides it
	 * with a plus icon.
	 */
	private static Action buildViewHistoryAction(final AbstractButton viewHistoryButton, final JComponent historyPanel, final JPanel summaryPanel) {
		Action viewHistoryAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if ((Boolean)getValue(Action.SELECTED_KEY)) {
					viewHistoryButton.setIcon(GuiCache.loadImage("minus.png"));
					viewHistoryButton.setToolTipText("Hide History");
					historyPanel.setVisible(true);
				} else {
					viewHistoryButton.setIcon(GuiCache.loadImage("plus.png"));
					viewHistoryButton.setToolTipText("View All History");
					historyPanel.setVisible(false);
				}

				// Revalidates the whole summary so the grid recomputes its height when the history
				// appears or disappears.
				summaryPanel.revalidate();
			}
		};
		// Starts unselected to match the hidden history, and so the Boolean cast in
		// actionPerformed never meets a null value.
		viewHistoryAction.putValue(Action.SELECTED_KEY, false);

		return viewHistoryAction;
	}

	/**
	 * Picks one of four sentences: viewed, never contacted, acknowledged, or communicated, the
	 * last naming the recipient only when one is recorded. The viewed and acknowledged cases both
	 * read the completing user and time.
	 */
	public static String buildStatusLabel(ResultCommunication criticalResult) {
		StringBuilder statusLabelText = new StringBuilder();
		if (!criticalResult.isCompleted()) {
			if (criticalResult.isViewed()) {
				statusLabelText.append("Viewed by ")
					.append(getUsername(criticalResult.getCompletedBy()))
					.append(" on ")
					.append(DateFormatter.formatDateTime(criticalResult.getCompletedTime(), false));
			} else {
				statusLabelText.append("Referring physician has not been contacted yet");
			}
		} else if (criticalResult.isAcknowledged()) {
			statusLabelText.append("Acknowledged by ")
			.append(getUsername(criticalResult.getCompletedBy())).append(" on ")
			.append(DateFormatter.formatDateTime(criticalResult.getCompletedTime(), false));
		} else {
			statusLabelText.append("Communicated by ").append(getUsername(criticalResult.getCompletedBy()));
			if (!StringUtils.isBlank(criticalResult.getCommunicatedTo())) {
				statusLabelText.append(" to ").append(criticalResult.getCommunicatedTo());
			}
			// Unlike the other branches, this time uses the panel's time-first format rather than
			// DateFormatter.
			statusLabelText.append(" at ")
			.append(CriticalResultPanel.TIME_FIRST_DATE_FORMAT.format(criticalResult.getCompletedTime()));
		}

		return statusLabelText.toString();
	}

	/**
	 * Example: three follow-ups give 2 on a completed result and 3 on an untouched one. A
	 * completed or viewed result with an empty list gives -1, which isViewHistoryNeeded treats as
	 * no history. The list must be non-null.
	 */
	private static int numberOfHistoryFollowups(ResultCommunication criticalResult) {
		return (criticalResult.isCompleted() || criticalResult.isViewed())
			? criticalResult.getCommunicationFollowups().size() - 1 //the first one is the initial creation information and not the follow up
			: criticalResult.getCommunicationFollowups().size();
	}

	private static boolean isViewHistoryNeeded(
			ResultCommunication criticalResult) {
		// The null check runs first, so numberOfHistoryFollowups is only reached with a list to
		// size.
		return criticalResult.getCommunicationFollowups() != null &&
		numberOfHistoryFollowups(criticalResult) >= 1;
	}

	private static AbstractButton buildViewHistoryButton(Action viewHistoryAction) {
		AbstractButton viewHistoryButton;
		viewHistoryButton = new JCheckBox(viewHistoryAction);
		viewHistoryButton.setIcon(GuiCache.loadImage("plus.png"));
		viewHistoryButton.setOpaque(false);
		viewHistoryButton.setFocusPainted(false);
		viewHistoryButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewHistoryButton.setToolTipText("View All History");
		return viewHistoryButton;
	}

	/**
	 * Lists the counted follow-ups newest first, each as a date row, an indented text area and a
	 * creator row, and always ends with a "Requested by" line holding the original entry's user
	 * and time.
	 */
	private static JComponent buildViewHistoryPanel(ResultCommunication criticalResult)
	{
		JPanel historyComponent = new JPanel(new GridBagLayout());
		historyComponent.setOpaque(false);
		GridBagBuilder gbc = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
		int row = 0;

		int topInsets = 0;
		if (criticalResult.getCommunicationFollowups() != null) {

			// Sorts the list by the follow-ups' natural order, which the index arithmetic below
			// depends on.
			Collections.sort(criticalResult.getCommunicationFollowups());

			// newest first
			for (int followupIndex = criticalResult.getCommunicationFollowups().size() - 1;
			followupIndex >= criticalResult.getCommunicationFollowups().size() - numberOfHistoryFollowups(criticalResult);
			followupIndex--) {

				// Example: four follow-ups on a completed result give a count of 3, so the loop
				// visits indices 3, 2 and 1 and leaves out index 0, the creation entry.
				CommunicationFollowup followup = criticalResult.getCommunicationFollowups().get(followupIndex);
				Date dateTimeEntered = followup.getEnteredTime();

				historyComponent.add(new JLabel(" - " + DateFormatter.formatDateTime(dateTimeEntered, false)), gbc.setLocation(1, row++).setInsets(topInsets, 20, 0, 0).getConstraints());
				historyComponent.add(CriticalResultUtilities.createSummaryTextArea(followup.getFollowupText()), gbc.setLocation(1, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(5, 35, 0, 0).getConstraints());
				historyComponent.add(new JLabel("Created by: " + getUsername(followup.getEnteredBy())), gbc.setLocation(1, row++).setInsets(5, 35, 0, 0).getConstraints());

				// Only the first entry sits flush; each later one gets 10 pixels above it.
				topInsets = 10;
			}
		}

		String line = "Requested by: " + getUsername(criticalResult.getEnteredBy()) + " - " + DateFormatter.formatDateTime(criticalResult.getEnteredTime(), false);

		JLabel requestor = new JLabel(line);

		historyComponent.add(requestor,gbc.setLocation(1, row++).setInsets(10, 0, 0, 0).getConstraints());

		return historyComponent;
	}

	/**
	 * A null user prints as "?", and a blank full name falls back to the login username.
	 */
	private static String getUsername(BasicUser user) {
		if (user == null) {
			return "?";
		}

		String name = user.getFullName(false);
		if (StringCheck.isStringBlank(name)) {
			name = user.getUsername();
		}

		return name;
	}

	public static void insertLabel(JPanel parentPanel, String labelText) {
		parentPanel.removeAll();
		GridBagBuilder g = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(3, 1).setInsets(0, 0, 0, 0);
		parentPanel.add(new JLabel(labelText), g.getConstraints());
		parentPanel.revalidate();
	}

	/**
	 * Places cancel and OK side by side in two equal-width cells with a 5-pixel gap; the OK button
	 * is built from the action, while the cancel button is used as passed.
	 */
	public static JComponent buildOkCancelButtonPanel(AbstractButton cancel, Action ok) {
		JPanel southPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		southPanel.setOpaque(false);
		southPanel.add(cancel);
		southPanel.add(new JButton(ok));
		return southPanel;
	}

	/**
	 * Replaces the panel's contents with the given button only.
	 */
	public static void insertAddButtonOnlyGui(JPanel allResultCommunications, AbstractButton ngPrioritizedResultButton) {
		allResultCommunications.removeAll();
		// The last setFill call gives the cell a horizontal weight of 1.0, so the cell takes the
		// spare width while the button, anchored west with no fill, keeps its size.
		allResultCommunications.add(ngPrioritizedResultButton, new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.0, 0.0).setLocation(0, 0).
				setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
		allResultCommunications.revalidate();
	}
}
