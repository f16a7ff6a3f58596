/*
 * Builds a Swing header that shows a patient's sex icon, name, birth date with age and sex, and
 * patient ID. displayPatient(item, format) pulls each field from a worklist item, with fallbacks.
 * A missing name becomes "Unknown patient", and an unrecognised sex gets the neutral icon. A
 * missing birth date gives an empty date line, and a missing ID gives empty text. The string
 * overload clears the panel and rebuilds nested BorderLayout panels, so each call replaces the
 * previous patient.
 */
package com.syrobex.twl.workflow.transcription;

import DateUtilities.DicomAgeString;

import com.google.common.base.Strings;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PatientDemographicPanel extends JPanel {

	private static final int HGAP_DOBAGESEX_ID = 5;
	private static final int VGAP_BETWEEN_INFO_LINES = 5;
	private static final int HGAP_PERSONICON_INFO = 5;
	/**
	 * Loaded once per class as 32x32 icons and shared by every panel instance.
	 */
	private static final Icon MAN_ICON = DesktopUtilitiesGuiCache.loadImage("man.png", 32 , 32);
	private static final Icon WOMAN_ICON = DesktopUtilitiesGuiCache.loadImage("woman.png", 32, 32);
	private static final Icon PERSON_ICON = DesktopUtilitiesGuiCache.loadImage("unknownGender.png", 32, 32);
	/**
	 * Sex codes are matched case-insensitively, so "m" counts the same as "M".
	 */
	private static final String PROPERTY_STRING_MALE = "M";
	private static final String PROPERTY_STRING_FEMALE = "F";
	private static final String LABEL_MALE = "Male";
	private static final String LABEL_FEMALE = "Female";
	private static final String LABEL_PATIENT_ID = "ID";
	private static final String LABEL_PATIENT_DOB = "DOB";

	public PatientDemographicPanel() {
		super(new BorderLayout());
	}

	public void displayPatient(String name, Icon patientIcon, String dobAgeSex, String patientId) {
		// Removes the previous patient's components so repeated calls don't pile up stale panels
		// in the container.
		this.removeAll();
		// Clears any fixed preferred size so the layout sizes the panel from the new content.
		setPreferredSize(null);
		buildPatientPanel(name, patientIcon, dobAgeSex, patientId);
		repaint();
		// Needed after changing the component tree so the layout recomputes and the new children
		// appear.
		revalidate();
	}

	public void displayPatient(TranscriptionistWorklistItem item, SimpleDateFormat simpleDateFormat) {
		displayPatient(getPatientName(item), getPatientSexIcon(item),
				getPatientDobAgeSex(item, simpleDateFormat), getPatientId(item));
	}

	private void buildPatientPanel(String name, Icon patientIcon, String dobAgeSex, String patientId) {
		// Puts the icon WEST with the text block in CENTER. Within that block, the name sits WEST
		// and the DOB/ID line sits SOUTH.
		JPanel patientPanel = new JPanel(new BorderLayout(HGAP_PERSONICON_INFO, 0));
		patientPanel.add(new JLabel(patientIcon), BorderLayout.WEST);

		JPanel namePanel = getPatientNamePanel(name);
		JPanel dobAgeSexIdPanel = getPatientDobAgeSexIdPanel(dobAgeSex, patientId);
		JPanel patientNameDobAgeSexPanel = new JPanel(new BorderLayout(0, VGAP_BETWEEN_INFO_LINES));
		patientNameDobAgeSexPanel.add(namePanel, BorderLayout.WEST);
		patientNameDobAgeSexPanel.add(dobAgeSexIdPanel, BorderLayout.SOUTH);
		patientPanel.add(patientNameDobAgeSexPanel, BorderLayout.CENTER);

		add(patientPanel, BorderLayout.NORTH);
	}

	private JPanel getPatientNamePanel(String name) {
		return KeyValuePanelFactory.buildTitlePanel(name);
	}

	private JPanel getPatientDobAgeSexIdPanel(String dobAgeSex, String patientId) {
		JPanel dobAgeSexIdPanel = new JPanel(new BorderLayout(HGAP_DOBAGESEX_ID, 0));
		JPanel dobAgeSexPanel = getDobAgeSexPanel(dobAgeSex);
		JPanel patientIdPanel = getPatientIdPanel(patientId);
		dobAgeSexIdPanel.add(dobAgeSexPanel, BorderLayout.WEST);
		dobAgeSexIdPanel.add(patientIdPanel, BorderLayout.EAST);
		return dobAgeSexIdPanel;
	}

	private JPanel getPatientIdPanel(String patientId) {
		return KeyValuePanelFactory.buildKeyValuePanel(LABEL_PATIENT_ID, patientId, false);
	}

	private JPanel getDobAgeSexPanel(String dobAgeSex) {
		JPanel dobAgeSexPanel = new JPanel(new BorderLayout());
		// The DOB key is built with an empty value. The real text goes in a separate label in
		// CENTER so it can render the HTML markup from getPatientDobAgeSex in the metadata value
		// colour.
		dobAgeSexPanel.add(KeyValuePanelFactory.buildKeyValuePanel(LABEL_PATIENT_DOB, "", false), BorderLayout.WEST); //$NON-NLS-1$
		JLabel dobLabel = new JLabel();
		dobLabel.setForeground(KeyValuePanelFactory.DEFAULT_METADATA_VALUE_SCHEME.getForegroundColor());
		dobLabel.setText(dobAgeSex);
		dobAgeSexPanel.add(dobLabel, BorderLayout.CENTER);
		return dobAgeSexPanel;
	}



	/**
	 * "F" or "f" gives the woman icon, and "M" or "m" gives the man icon. Null or any other value
	 * gives the neutral person icon.
	 */
	private Icon getPatientSexIcon(TranscriptionistWorklistItem item) {
		Icon personIcon;
		final String sex = TranscriptionistWorklistItemUtils.extractPatientSex(item);
		if (PROPERTY_STRING_FEMALE.equalsIgnoreCase(sex)) {
			personIcon = WOMAN_ICON;
		} else if (PROPERTY_STRING_MALE.equalsIgnoreCase(sex)) {
			personIcon = MAN_ICON;
		} else {
			personIcon = PERSON_ICON;
		}
		return personIcon;
	}

	private static String getPatientAge(TranscriptionistWorklistItem item) {
		DicomAgeString patientAge = TranscriptionistWorklistItemUtils.computeAgeInDicomFormat(item);
		// A null age becomes an empty string, which leaves an empty bold pair of parentheses in
		// the DOB line.
		return patientAge == null ? "" : patientAge.toString(); //$NON-NLS-1$
	}

	private static String getPatientName(TranscriptionistWorklistItem item) {
		// Uses the extractPatientName from the twl.util utilities class, not the datamodels one
		// used by the other getters.
		String patientName = com.syrobex.twl.util.TranscriptionistWorklistItemUtils.extractPatientName(item);

		if(patientName == null)
		{
			patientName = "Unknown patient"; //$NON-NLS-1$
		}
		return patientName;
	}

	private static String getPatientDobAgeSex(TranscriptionistWorklistItem item, SimpleDateFormat simpleDateFormat) {
		Date dob = TranscriptionistWorklistItemUtils.extractPatientDateOfBirth(item);
		String sex = TranscriptionistWorklistItemUtils.extractPatientSex(item);
		String patientSex = getReadablePatientSex(sex);
		// With a birth date present, the result reads as the formatted date, the age in bold
		// inside parentheses, and then "Male", "Female" or nothing. With no birth date, the whole
		// line is empty even when sex and age are known.
		return dob == null ? "" : "<html>" + simpleDateFormat.format(dob) + " (<b>" + getPatientAge(item) + "</b>) " + patientSex + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Any value other than M or F in either case, including null, gives an empty label.
	 */
	private static String getReadablePatientSex(String str) {
		String patientSex = ""; //$NON-NLS-1$
		if(PROPERTY_STRING_MALE.equalsIgnoreCase(str)) {
			patientSex = LABEL_MALE;
		}
		else if(PROPERTY_STRING_FEMALE.equalsIgnoreCase(str)) {
			patientSex = LABEL_FEMALE;
		}
		return patientSex;
	}

	private static String getPatientId(TranscriptionistWorklistItem item) {
		// Reads PatientId from the first order metadata only, and a null property becomes an empty
		// string.
		return Strings.nullToEmpty((String)
			TranscriptionistWorklistItemUtils.getFirstOrderMetadata(item).getProperty(TranscriptionistOrderMetadata.PatientId));
	}
}
