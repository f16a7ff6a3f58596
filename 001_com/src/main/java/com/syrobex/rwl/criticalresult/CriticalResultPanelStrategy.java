/*
 * The panel hands each step of its form to an implementation: layout, validation, copying input
 * into the result, the deferred send and the summaries. Implementations read some parameters
 * differently from the names given here, so arguments go by position.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;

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

/**
 * How the critical result panel lays out, validates, fills and sends a result communication; one
 * form per version of the critical results service.
 */
public interface CriticalResultPanelStrategy {

	/**
	 * EditableCriticalResultPanelStrategy reads the second argument as an edit-mode flag. It reads
	 * the seventh and eighth as the legacy priority and priority level boxes, and the eleventh and
	 * twelfth as the OK button and the cancel action.
	 */
	void insertCriticalResultEditForm(JPanel criticalResultEdit, boolean showRequestingPhysician,
			JRadioButton spokeToPhysician, JRadioButton sendToAssistant, JComboBox criticalResultTypes,
			CriticalResultFindingPolicy resultFindingPolicy, JComboBox priorities, JComboBox requestingPhysicians,
			JScrollPane criticalResultsScroll, JComponent commentPanel, AbstractButton cancelButton, Action okAction,
			ResultCommunication criticalResult);

	/**
	 * The editable form reads the third argument as the finding and the last as whom the result
	 * was communicated to, ignores the int priority and keeps only the level.
	 */
	void fillResultCommunicationFromGui(ResultCommunication criticalResult, int priority, String comment,
			ResultPriorityLevel level, String criticalResultComment, String instruction);

	JComponent buildSpokeToPanel(JRadioButton spokeToPhysicianRadioButton, JLabel label,
			JTextField requestingPhysicianTextField);

	JComponent buildSendToAssistantPanel(boolean showRequestingPhysician, JRadioButton sendToAssistantRadioButton,
			JLabel label, JComboBox requestingPhysicians);

	/**
	 * The call that submits the result for the assistant; nothing is sent until it runs.
	 */
	Callable sendToAssistant(ResultCommunication resultCommunication, String panelName, String accessionNumber,
			String legacyPriority, String comment, String instruction, boolean useMobile,
			CriticalResultServices1 services);

	/**
	 * The editable form reads the first radio button as the send-to-assistant choice, the fifth as
	 * the made-call choice and the text field as the name of who was called.
	 */
	boolean isFormInputValid(JRadioButton spokeToPhysician, JComboBox criticalResultTypes, String freeTextOtherText,
			JComboBox priorities, JRadioButton sendToAssistant, JTextField noteTextArea,
			CriticalResultFindingPolicy findingPolicy);

	boolean isCapableOf(CriticalResultsAbility ability);

	/**
	 * Null when this form shows no findings.
	 */
	JPanel createFindingsSummary(ResultCommunication criticalResult);

	/**
	 * The editable form leaves the summary panel unchanged here.
	 */
	void insertLegacyPrioritySummary(ResultCommunication criticalResult, JPanel summaryPanel, GridBagBuilder gbc,
			ImmutableList legacyPrioritiesDisplay, int currentLine);
}
