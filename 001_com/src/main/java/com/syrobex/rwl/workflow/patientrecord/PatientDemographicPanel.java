/*
 * Builds a transparent panel showing the patient's name line, with age and sex when known,
 * followed by date of birth and patient id. The component is created once, and each displayPatient
 * call clears and rebuilds its contents. The WorklistOrder overload derives the three strings
 * through extractors and then uses the string overload, so both overloads give the same layout.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DateUtilities.DicomAgeString;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.util.extractors.PatientAgeExtractor;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;
import com.syrobex.rwl.util.extractors.PatientPropertyComparableExtractor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PatientDemographicPanel {
	
	/**
	 * Shared by all instances. SimpleDateFormat is not thread-safe, so formatting must not run
	 * concurrently. The month name follows the default locale, as in "March 05, 2001" for English.
	 */
	private static final SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("MMMM dd',' yyyy");
	private static final String LABEL_PATIENT_ID = "PID";
	private static final String LABEL_PATIENT_DOB = "DOB";

	/**
	 * Passed to PatientAgeExtractor, which decides how the age is obtained.
	 */
	private final boolean mPatientAgeQuerySupported;
	private final JComponent mComponent;

	public PatientDemographicPanel(boolean patientAgeQuerySupported) {
		mPatientAgeQuerySupported = patientAgeQuerySupported;
		mComponent = createPanel();
	}
	
	private static JComponent createPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);
		return panel;
	}
	
	public JComponent getComponent() {
		return mComponent;
	}
	
	public void displayPatient(String patientName, String patientDOB, String patientId) {
		mComponent.removeAll();
		// Clearing the fixed preferred size lets the layout size the panel from the new contents.
		mComponent.setPreferredSize(null);
		buildPatientPanel(patientName, patientDOB, patientId);
		mComponent.repaint();
		mComponent.revalidate();
	}

	public void displayPatient(WorklistOrder worklistOrder) {
		String patientName = getPatientName(worklistOrder, mPatientAgeQuerySupported);
		String patientDOB = getPatientDateOfBirth(worklistOrder);
		String patientId = getPatientId(worklistOrder);
		displayPatient(patientName, patientDOB, patientId);
	}
	
	private void buildPatientPanel(String patientName, String patientDOB, String patientId) {
		GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.LINE_START);
		mComponent.add(KeyValuePanelFactory.buildTitlePanel(patientName),
				builder.setLocation(0, 0).setInsets(0, 0, 5, 0).getConstraints());
		mComponent.add(KeyValuePanelFactory.buildKeyValuePanel( LABEL_PATIENT_DOB, patientDOB, false),
				builder.setLocation(0, 1).setInsets(0, 0, 5, 0).getConstraints());
		mComponent.add(KeyValuePanelFactory.buildKeyValuePanel( LABEL_PATIENT_ID, patientId, false),
				builder.setLocation(0, 2).getConstraints());
		// The glue in column 1, row 3 takes all extra space, which keeps the three rows at the top
		// left.
		mComponent.add(Box.createGlue(), builder.setLocation(1, 3).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setAnchor(GridBagConstraints.NORTH).getConstraints());

	}
	
	/**
	 * With an age and gender "F" this returns " ( " + age + " F ) ". If the age is missing it
	 * returns "" even when the gender is known. A missing patient only drops the gender.
	 */
	private static String getPatientAge(WorklistOrder worklistOrder, boolean mPatientAgeQuerySupported) {
		String ageAndGender = null;
		String gender = null;
		WorklistPatient worklistPatient = worklistOrder.getPatient();
		if (worklistPatient != null) {
			gender = worklistPatient.getProperty(WorklistPatient.PatientSex);
		}
		DicomAgeString age = new PatientAgeExtractor(mPatientAgeQuerySupported).extractValue(worklistOrder);
		if (age != null) {
			ageAndGender = " ( " + age + (gender != null ? " " + gender : "") + " ) ";
		} else {
			ageAndGender = "";
		}
		return ageAndGender;
	}

	private static String getPatientName(WorklistOrder worklistOrder, boolean mPatientAgeQuerySupported) {
		String patientName = (String) new PatientNameExtractor().extractValue(worklistOrder);
		// A missing name becomes "Unknown patient", and the age suffix is still appended.
		if (patientName == null) {
			patientName = "Unknown patient";
		}
		return patientName += getPatientAge(worklistOrder, mPatientAgeQuerySupported);
	}

	private static String getPatientDateOfBirth(WorklistOrder worklistOrder) {
		Date dob = (Date) new PatientDobComparableExtractor().extractValue(worklistOrder);
		// A missing date of birth is shown as an empty string rather than "null".
		return (null == dob) ? "" : DOB_FORMAT.format(dob);
	}

	private static String getPatientId(WorklistOrder worklistOrder) {
		String pid = (String) new PatientPropertyComparableExtractor(WorklistPatient.PatientId).extractValue(worklistOrder);
		// A missing id is likewise shown as an empty string.
		return (null == pid) ? "" : pid;
	}

}
