/*
 * Implements the basic critical result strategy: an edit form with an optional priority picker, a
 * comment panel and OK/cancel buttons, a priority-only model update, and a summary showing the
 * legacy priority by its display name. The priority round-trips through a one-based string:
 * fillResultCommunicationFromGui stores the selected index plus one, and
 * insertLegacyPrioritySummary subtracts one to look the name up again. createFindingsSummary
 * returns null, which buildSummaryPanel takes as no findings row.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

public class SimpleCriticalResultPanelStrategy implements CriticalResultPanelStrategy {
	/**
	 * Empty, so isCapableOf returns false for every ability.
	 */
	public static final List ABILITIES = Collections.emptyList();

	@Override
	public void insertCriticalResultEditForm(JPanel criticalResultEdit, boolean showRequestingPhysician, JRadioButton ngSpoketoPhysician, JRadioButton ngSendToAssistant, JComboBox ngCriticalResultTypes, CriticalResultFindingPolicy ngResultFindingPolicy, JComboBox ngPriorities, JComboBox ngRequestingPhysicians, JScrollPane criticalResultsScroll, JComponent commentPanel, AbstractButton cancelButton, Action okAction, ResultCommunication criticalResult) {
		criticalResultEdit.removeAll();
		int row = 0;

		GridBagBuilder gbc = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.0, 0.0);
		ngSpoketoPhysician.setSelected(true);

		if (!showRequestingPhysician) {
			criticalResultEdit.add(new JLabel("Priority: "), gbc.setLocation(1, row).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setInsets(5, 0, 0, 2).getConstraints());
			criticalResultEdit.add(ngPriorities, gbc.setLocation(2, row++).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setInsets(5, 2, 0, 2).getConstraints());
		}

		criticalResultEdit.add(commentPanel, gbc.setLocation(0, row++).setSize(10, 1).setFill(GridBagConstraints.NONE, 1.0, 0.0).setInsets(0,2,0,2).getConstraints());
		criticalResultEdit.add(ResultCommunicationComponentBuilder.buildOkCancelButtonPanel(cancelButton, okAction), gbc.setLocation(0, row).setSize(10, 1).setInsets(7, 2, 3, 2).setFill(GridBagConstraints.NONE, 1.0, 0.0).setAnchor(GridBagConstraints.EAST).getConstraints());
		criticalResultEdit.revalidate();
	}

	@Override
	public void fillResultCommunicationFromGui(ResultCommunication criticalResult, int priority, String comment, ResultPriorityLevel level, String criticalResultComment, String instruction) {
		// The priority argument is a zero-based list index stored one-based as text: index 0
		// becomes "1". Only the priority is recorded here, so level and finding are cleared.
		criticalResult.setPriority(new Integer(priority + 1).toString());
		criticalResult.setLevel(null);
		criticalResult.setFinding(null);
	}

	@Override
	public JComponent buildSpokeToPanel(JRadioButton spokeToPhysicianRadioButton, JLabel label, JTextField requestingPhysicianTextField) {
		// The panel holds only the radio button; the label and text field are not added to it.
		JPanel spokeToPanel = new JPanel();
		spokeToPanel.setLayout(new BoxLayout(spokeToPanel, BoxLayout.X_AXIS));
		spokeToPanel.setOpaque(false);
		spokeToPanel.add(spokeToPhysicianRadioButton);
		return spokeToPanel;
	}

	@Override
	public JComponent buildSendToAssistantPanel(boolean showRequestingPhysician, JRadioButton sendToAssistantRadioButton, JLabel label, JComboBox requestingPhysicians) {
		JPanel sendToAssistantPanel = new JPanel();
		sendToAssistantPanel.setLayout(new BoxLayout(sendToAssistantPanel, BoxLayout.X_AXIS));
		sendToAssistantPanel.setOpaque(false);
		// When the requesting physician is shown, an empty transparent panel is returned, so the
		// assistant option takes no room.
		if (showRequestingPhysician) {
			return sendToAssistantPanel;
		}

		sendToAssistantPanel.add(sendToAssistantRadioButton);
		sendToAssistantPanel.add(label);
		// A 5 by 25 pixel spacer separates the label from the combo and gives the row at least 25
		// pixels of height.
		sendToAssistantPanel.add(Box.createRigidArea(new Dimension(5,25)));
		sendToAssistantPanel.add(requestingPhysicians);
		return sendToAssistantPanel;
	}

	@Override
	public Callable sendToAssistant(final ResultCommunication resultCommunication, final String panelName, final String accessionNumber, final String legacyPriority, final String comment, final String instruction, final boolean useMobile, final CriticalResultServices1 services) {
		// Nothing is sent until the returned Callable runs. Then it logs the panel, accession
		// number, priority and instruction, and returns the service's answer to submitting the
		// communication. Exceptions from the service pass out of call().
		return new Callable<ResultCommunication>() {
			@Override
			public ResultCommunication call() throws Exception {
				DebugUtilities.printTrace("Sending critical results <" + panelName + "> to assistant for accession num: " + accessionNumber + ", priority: " + legacyPriority + ", instruction: " + instruction);
				return services.submitCriticalResult(resultCommunication);
			}
		};
	}

	@Override
	public boolean isFormInputValid(JRadioButton ngSpokeToPhysician, JComboBox ngCriticalResultTypes, String freeTextOtherText, JComboBox ngPriorities, JRadioButton ngSendToAssistant, JTextField noteTextArea, CriticalResultFindingPolicy findingPolicy) {
		// Reads the typed text from the combo's editor, which must be a text component or the cast
		// fails. With spoke-to selected the text must be non-blank; any other selection is always
		// valid.
		String criticalResult = ((JTextComponent)ngCriticalResultTypes.getEditor().getEditorComponent()).getText();

		if (ngSpokeToPhysician.isSelected()) {
			return !StringUtils.isBlank(criticalResult);
		} else {
			return true;
		}
	}

	@Override
	public boolean isCapableOf(CriticalResultsAbility ability) {
		return ABILITIES.contains(ability);
	}

	@Override
	public JPanel createFindingsSummary(ResultCommunication criticalResult) {
		// Null tells buildSummaryPanel to leave its first row empty.
		return null;
	}

	@Override
	public void insertLegacyPrioritySummary(ResultCommunication criticalResult, JPanel summaryPanel, GridBagBuilder gbc,
			ImmutableList legacyPrioritiesDisplay, int currentLine) {
		// Completed results show no priority.
		if (!criticalResult.isCompleted()) {
			// Example: stored priority "2" selects display entry index 1. The stored text must be
			// a number from 1 to the list's size, or the parsing or the lookup throws.
			String priority = (String)legacyPrioritiesDisplay.get(Integer.valueOf(Integer.parseInt(criticalResult.getPriority())).intValue() - 1 );
			JPanel legacyPriority = new JPanel(new GridBagLayout());
			legacyPriority.setOpaque(false);
			GridBagBuilder gbcLegacyPriority = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
			legacyPriority.add(CriticalResultUtilities.createSummaryLabel("Priority: "), gbcLegacyPriority.setLocation(0,0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 0, 2).getConstraints());
			legacyPriority.add(new JLabel(priority), gbcLegacyPriority.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 2, 2).getConstraints());
			// The nested panel puts the "Priority:" label above its value and occupies one cell at
			// column 0 of the row buildSummaryPanel reserved.
			summaryPanel.add(legacyPriority, gbc.setLocation(0, currentLine).setSize(1, 1).setInsets(0, 0, 5, 5).getConstraints());
		}
	}
}
