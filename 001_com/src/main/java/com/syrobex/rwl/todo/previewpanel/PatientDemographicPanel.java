/*
 * Shows a one-row summary of the patient on a worklist order: a name title, an optional age and
 * sex, the date of birth and the patient id, each read through an extractor. Each displayPatient
 * call clears the panel and rebuilds the row, or leaves it empty when given null. updateUI
 * reapplies the themed line border, so the border follows look-and-feel changes.
 */
package com.syrobex.rwl.todo.previewpanel;

import DateUtilities.DicomAgeString;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.util.extractors.PatientAgeExtractor;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;
import com.syrobex.rwl.util.extractors.PatientPropertyComparableExtractor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Panel that displays information about a specific patient.
 */
public class PatientDemographicPanel extends JPanel {

	/**
	 * Construct a new patient demographic panel.
	 */
	public PatientDemographicPanel(boolean patientAgeQuerySupported) {
		mPatientAgeQuerySupported = patientAgeQuerySupported;
		setLayout(new GridBagLayout());
		// Calling updateUI here sets the themed border from the start, not only after a
		// look-and-feel change.
		updateUI();
	}

	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI() {
		super.updateUI();

		Color color = SyrobexTheme.getWorklistAreaBorderColor();
		Border border = BorderFactory.createLineBorder(color);
		setBorder(border);
	}

	/**
	 * Display the patient.
	 * 
	 * @param worklistOrder The order containing the patient to be displayed or null if
	 *            nothing should be displayed.
	 */
	public void displayPatient(WorklistOrder worklistOrder) {
		// Clearing first means the previous patient is removed even when null is passed.
		removeAll();

		if (worklistOrder == null) {
			return;
		}

		GridBagBuilder bagBuilder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(
				1, 2, 2, 0).setFill(GridBagConstraints.NONE, 1, 0);

		add(buildPatientPanel(worklistOrder), bagBuilder.setLocation(0, 0).getConstraints());

		// The panel is repainted and revalidated after the new row is added, so the replaced
		// content is laid out again.
		repaint();
		revalidate();
	}

	/**
	 * Builds a panel for a specific patient.
	 */
	private JPanel buildPatientPanel(WorklistOrder worklistOrder) {
		JPanel panel = new JPanel();

		panel.setLayout(new GridBagLayout());

		GridBagBuilder bagBuilder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.CENTER).setFill(
				GridBagConstraints.NONE, 1, 0);

		String patientName = (String) new PatientNameExtractor().extractValue(worklistOrder);
		// A missing name falls back to a fixed label, so the title is always present.
		if (patientName == null) {
			patientName = "Unknown patient";
		}
		panel.add(KeyValuePanelFactory.buildTitlePanel(patientName), bagBuilder.setLocation(0, 0).setInsets(0, 0, 0, 2)
				.getConstraints());

		String gender = null;
		WorklistPatient worklistPatient = worklistOrder.getPatient();
		if (worklistPatient != null) {
			gender = worklistPatient.getProperty(WorklistPatient.PatientSex);
		}
		// Whether age can be looked up depends on the flag given at construction. The age/sex part
		// is shown only when an age is found: age A with sex F shows " ( A F ) ", without sex " (
		// A ) ", and sex alone is never shown.
		DicomAgeString patientAge = new PatientAgeExtractor(mPatientAgeQuerySupported).extractValue(worklistOrder);
		if (patientAge != null) {
			String value = " ( " + patientAge + (gender != null ? " " + gender : "") + " ) ";
			panel.add(KeyValuePanelFactory.buildKeyValuePanel(null, value, false), bagBuilder.setLocation(1, 0)
					.setInsets(2, 0, 0, 10).getConstraints());
		}

		Date patientDOB = (Date) new PatientDobComparableExtractor().extractValue(worklistOrder);
		// The DOB pair is always added, with an empty value when the date is unknown, so the
		// Patient ID column stays in the same place.
		panel.add(KeyValuePanelFactory.buildKeyValuePanel("DOB", patientDOB == null ? "" : DOB_FORMAT.format(patientDOB), false),
				bagBuilder.setLocation(2, 0).setInsets(2, 0, 0, 10).getConstraints());

		String patientId = (String) new PatientPropertyComparableExtractor(WorklistPatient.PatientId)
				.extractValue(worklistOrder);
		// A missing id is shown as an empty value rather than the text "null".
		if (patientId == null) {
			patientId = "";
		}

		panel.add(KeyValuePanelFactory.buildKeyValuePanel("Patient ID", patientId, false), bagBuilder.setLocation(3, 0)
				.setInsets(2, 0, 0, 10).getConstraints());

		return panel;
	}

	private final boolean mPatientAgeQuerySupported;

	/**
	 * Formats dates as the full month name, a two-digit day, a comma and a four-digit year. The
	 * single instance is shared by every panel.
	 */
	public static final SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("MMMM dd',' yyyy");
}
