/*
 * Turns patients into text lines for the result summaries.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import DateUtilities.DateUtilities;

import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

import java.util.Date;
import java.util.List;

public class PatientFormatter {
	
	/**
	 * Every line ends in a newline, including the last; an empty list gives an empty string. Each
	 * element must be a Patient.
	 */
	public static String formatPatients(final List a_patients) {
		final StringBuilder builder = new StringBuilder();
		
		for (Patient patient : (List<Patient>)a_patients) {
			builder.append(formatPatient(patient)).append("\n");
		}
		
		return builder.toString();
	}
	
	public static String formatPatient(final Patient a_patient) {
		// Format is id - name (sex - age), with the age computed against the current time on each
		// call.
		return a_patient.getPatientId() + " - " + 
				DicomTagFormatterUtilities.formatPatientName(a_patient.getPatientName())
				+ " (" + a_patient.getPatientSex() 
				+ " - " + DateUtilities.calculateAge(a_patient.getPatientBirthDateTime(), new Date()) + ")";
	}
}
