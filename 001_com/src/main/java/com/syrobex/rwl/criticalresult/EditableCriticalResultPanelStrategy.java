/*
 * Implements the form of the second version of the critical results service on top of
 * SimpleCriticalResultPanelStrategy. insertCriticalResultEditForm lays out finding, priority level
 * and comment. isFormInputValid and fillResultCommunicationFromGui check the input and copy it
 * into the result, setting the level and clearing the legacy priority. sendToAssistant returns a
 * deferred call that updates the result in edit mode and submits it otherwise. The summary shows
 * the finding and priority level instead of a legacy priority.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

/**
 * The form of the second version of the critical results service: a finding (unless the site
 * hides it), a priority level and a comment, results that can be edited and marked to do by the
 * radiologist, and a critical results tab.
 */
public class EditableCriticalResultPanelStrategy extends SimpleCriticalResultPanelStrategy {

	/**
	 * Holds every CriticalResultsAbility, so isCapableOf answers true for each of them.
	 */
	public static final List ABILITIES = Arrays.asList(CriticalResultsAbility.values());

	/**
	 * Rows: the actions, the finding, the priority level, the comment, then OK and cancel.
	 */
	@Override
	public void insertCriticalResultEditForm(JPanel criticalResultEdit, boolean isEditMode, JRadioButton madeCall,
			JRadioButton markTodo, JComboBox findings, CriticalResultFindingPolicy findingPolicy,
			JComboBox legacyPriorities, JComboBox priorityLevels, JScrollPane commentScroll, JComponent actionPanel,
			AbstractButton okButton, Action cancelAction, ResultCommunication criticalResult) {
		// Cleared first so the form can be laid out again on the same panel without doubling its
		// components.
		criticalResultEdit.removeAll();
		int row = 0;
		// One builder serves every row, which is why each label row sets size and fill again
		// instead of keeping the previous row's.
		GridBagBuilder gbc = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(3, 2, 0, 2);
		criticalResultEdit.add(actionPanel, gbc.setLocation(0, row++).setSize(2, 1)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		// With the finding hidden, the rows are actions 0, priority 1, comment 2 and buttons 3;
		// otherwise the finding takes row 1 and the rest move down one.
		if (!CriticalResultFindingPolicy.HIDDEN.equals(findingPolicy)) {
			criticalResultEdit.add(new JLabel("Finding: "), gbc.setLocation(0, row).setSize(1, 1)
					.setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
			criticalResultEdit.add(findings, gbc.setLocation(1, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
					.getConstraints());
		}
		criticalResultEdit.add(new JLabel("Priority: "), gbc.setLocation(0, row).setSize(1, 1)
				.setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
		criticalResultEdit.add(priorityLevels, gbc.setLocation(1, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
				.getConstraints());
		criticalResultEdit.add(new JLabel("Comment: "), gbc.setLocation(0, row).setSize(1, 1)
				.setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
		criticalResultEdit.add(commentScroll, gbc.setLocation(1, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
				.getConstraints());
		// The button row spans both columns, aligned right, with extra space above.
		criticalResultEdit.add(ResultCommunicationComponentBuilder.buildOkCancelButtonPanel(okButton, cancelAction),
				gbc.setLocation(0, row).setSize(2, 1).setInsets(7, 2, 3, 2).setFill(GridBagConstraints.NONE, 1.0, 0.0)
						.setAnchor(GridBagConstraints.EAST).getConstraints());
		// Makes the panel lay out again after its components changed.
		criticalResultEdit.revalidate();
	}

	@Override
	public void fillResultCommunicationFromGui(ResultCommunication criticalResult, int legacyPriority, String finding,
			ResultPriorityLevel level, String comment, String communicatedTo) {
		// The legacy priority argument is ignored and the priority cleared, so a result filled by
		// this form carries only the level.
		criticalResult.setPriority(null);
		criticalResult.setLevel(level);
		criticalResult.setFinding(finding);
		criticalResult.setComment(comment);
		criticalResult.setCommunicatedTo(communicatedTo);
	}

	/**
	 * A result being edited is updated; a new one is submitted.
	 */
	@Override
	public Callable sendToAssistant(final ResultCommunication resultCommunication, final String panelName,
			final String accessionNumber, String legacyPriority, final String priorityLevel, final String instruction,
			final boolean isEditMode, final CriticalResultServices1 services) {
		// The arguments are captured now, but nothing reaches the service until call runs; the
		// call returns the ResultCommunication the service gives back.
		return new Callable<ResultCommunication>() {
			@Override
			public ResultCommunication call() throws Exception {
				DebugUtilities.printTrace("Sending critical results <" + panelName + "> to assistant for accession num: "
						+ accessionNumber + ", priority: " + priorityLevel + ", instruction: " + instruction);
				// In edit mode the services must implement CriticalResultServices2, or the cast
				// throws ClassCastException when the call runs; passing false leaves the result
				// not done.
				if (isEditMode) {
					return ((CriticalResultServices2) services).updateCriticalResult(resultCommunication, false);
				}
				return services.submitCriticalResult(resultCommunication);
			}
		};
	}

	/**
	 * A priority level is needed, a finding when the site requires one, the name of who was
	 * called when the call was made, and an instruction when the result goes to the assistant.
	 */
	@Override
	public boolean isFormInputValid(JRadioButton sendToAssistant, JComboBox instructions, String finding,
			JComboBox priorityLevels, JRadioButton madeCall, JTextField communicatedTo,
			CriticalResultFindingPolicy findingPolicy) {
		// Checks run in order and the first failure ends the check. For example, with a level
		// chosen, the call made and "  " as the name, the input is invalid.
		if (priorityLevels.getSelectedItem() == null) {
			return false;
		}
		// With the OPTIONAL or HIDDEN policy, a blank finding passes.
		if (CriticalResultFindingPolicy.REQUIRED.equals(findingPolicy) && StringUtils.isBlank(finding)) {
			return false;
		}
		if (madeCall.isSelected() && StringUtils.isBlank(communicatedTo.getText())) {
			return false;
		}
		if (sendToAssistant.isSelected()) {
			// The instruction is read from the combo box's editor text, so typed text counts
			// before it is committed; the box's editor component must be a JTextComponent.
			String instruction = ((JTextComponent) instructions.getEditor().getEditorComponent()).getText();
			return !StringUtils.isBlank(instruction);
		}
		return true;
	}

	@Override
	public boolean isCapableOf(CriticalResultsAbility ability) {
		// True for every ability and false for null, since the list holds no null.
		return ABILITIES.contains(ability);
	}

	/**
	 * Null when the result has neither finding nor priority level.
	 */
	@Override
	public JPanel createFindingsSummary(ResultCommunication criticalResult) {
		if (criticalResult.getFinding() == null && criticalResult.getLevel() == null) {
			return null;
		}
		JPanel summary = new JPanel(new GridBagLayout());
		summary.setOpaque(false);
		GridBagBuilder gbc = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 2, 2);
		int row = 0;
		if (criticalResult.getFinding() != null) {
			summary.add(CriticalResultUtilities.createSummaryLabel("Finding: "), gbc.setLocation(0, row).getConstraints());
			summary.add(new JLabel(criticalResult.getFinding()), gbc.setLocation(1, row++).getConstraints());
		}
		// The priority level goes on row 1 after a finding, or on row 0 when there is none.
		if (criticalResult.getLevel() != null) {
			summary.add(CriticalResultUtilities.createSummaryLabel("Priority: "), gbc.setLocation(0, row).getConstraints());
			summary.add(new JLabel(criticalResult.getLevel().toString()), gbc.setLocation(1, row).getConstraints());
		}
		return summary;
	}

	/**
	 * Results of this service carry a priority level instead of a legacy priority.
	 */
	@Override
	public void insertLegacyPrioritySummary(ResultCommunication criticalResult, JPanel summaryPanel,
			GridBagBuilder gbc, ImmutableList legacyPrioritiesDisplay, int currentLine) {
	}
}
