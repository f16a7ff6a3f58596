/*
 * Builds a Swing panel that shows one order's patient name with sex and age, date of birth,
 * patient ID and accession numbers, and rewrites those texts in place. getComponent creates the
 * widgets and keeps their text components in fields, which replaceOrderInfo then updates.
 * replaceOrderInfo must not run before getComponent, while the fields are still null. Each
 * getComponent call builds fresh widgets and repoints the fields to them.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.orderlinking.ui.AccessionNumbersScrollPane;
import com.syrobex.rwl.todo.previewpanel.PatientDemographicPanel;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Displays basic patient information to dictation view.
 */
public class OrderInfoPanel
{
	private JTextComponent mPatientNameLabel;
	private JTextComponent mDobLabel;
	private JTextComponent mPidLabel;
	private AccessionNumbersScrollPane mAccessionNumbersScrollPane;
	private final String EMPTY_ORDER_MESSAGE = "There is no order being dictated at this time";

	public JPanel getComponent()
	{
		// Key value panels are used for easier text
		// editing later
		mAccessionNumbersScrollPane = new AccessionNumbersScrollPane();
		JPanel panelToBuild = new JPanel(new GridBagLayout());
		JPanel basicInformationPanel = KeyValuePanelFactory.buildKeyValuePanel("Date of Birth", "-", false);
		// Takes the value text component at child index 1 of the key-value panel; the title
		// panel's index 0 below works the same way. A different child layout from the factory
		// would break these casts.
		mDobLabel = (JTextComponent) basicInformationPanel.getComponent(1);

		JPanel patientIDPanel = KeyValuePanelFactory.buildKeyValuePanel("Patient ID", "-", false);
		mPidLabel = (JTextComponent) patientIDPanel.getComponent(1);

		JPanel patientAccessionNumbersPanel = AccessionNumbersScrollPane.createAccessionNumberPanel(
			mAccessionNumbersScrollPane, "Accession Number(s)");

		JPanel patientInformationPanel = KeyValuePanelFactory.buildTitlePanel("-");
		mPatientNameLabel = (JTextComponent) patientInformationPanel.getComponent(0);

		GridBagBuilder builder = (new GridBagBuilder()).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 0, 0, 0);

		panelToBuild.add(patientInformationPanel, builder.setLocation(0, 0).getConstraints());
		panelToBuild.add(basicInformationPanel, builder.setLocation(0, 1).getConstraints());
		panelToBuild.add(patientIDPanel, builder.setLocation(0, 2).getConstraints());
		panelToBuild.add(patientAccessionNumbersPanel, builder.setLocation(0, 3).getConstraints());
		// Glue in column 1 takes all extra horizontal width with weight 1.0. This keeps the column
		// 0 panels at their preferred width against the left edge.
		panelToBuild.add(Box.createHorizontalGlue(), builder.setLocation(1, 0)
			.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		// Puts the fresh widgets into the empty-order state, so the name line shows the no-order
		// message instead of the factory's dash placeholder.
		replaceOrderInfo(null);
		return panelToBuild;
	}

	public void replaceOrderInfo(OrderInfo order)
	{
		// A null order resets every field: the message plus a trailing space in the name line,
		// dashes for date of birth and patient ID, and a single dash as the only accession number.
		if (order == null)
		{
			List accessionNumbers = Lists.newArrayList("-");
			replaceTexts(EMPTY_ORDER_MESSAGE, "", "-", "-", accessionNumbers);
			return;
		}

		Date dob = order.getDob();
		// A missing date of birth shows as a dash, while patient ID and sex/age are passed through
		// as given.
		String dobString = dob == null ? "-" : PatientDemographicPanel.DOB_FORMAT.format(dob);

		replaceTexts(extractPatientNameString(order), order.getSexAgeString(), dobString, order.getPatientId(),
			order.getAccessionNumbers());
	}

	private static String extractPatientNameString(OrderInfo orderInfo)
	{
		PersonName patientName = orderInfo.getPatientName();
		if (patientName == null)
		{
			return "-";
		}
		return PatientNameExtractor.formatWorklistPersonName(new WorklistPersonName(patientName.getFirstName(),
			patientName.getMiddleName(), patientName.getLastName()));
	}

	private void replaceTexts(final String patientName, final String sexAgeString, final String dob,
		final String pid, final List accessionNumbers)
	{
		mPatientNameLabel.setText(patientName + " " + sexAgeString);
		mDobLabel.setText(dob);
		mPidLabel.setText(pid);
		mAccessionNumbersScrollPane.setAccessionNumbers(accessionNumbers);
	}
}
