/*
 * Summary for a single match: a fixed header, and details that format every patient in the given
 * list, which SearchResultsPanel builds only with one patient.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

public class SinglePatientSummary implements ResultSummary {
	
	private static final String singleMatchMessage = "A patient that matches your search criteria was found:";
	private final ImmutableList patients;
	
	public SinglePatientSummary(ImmutableList a_patients) {
		patients = a_patients;
	}
	
	@Override
	public String getHeader() {
		return singleMatchMessage;
	}
	
	@Override
	public String getDetails() {
		return PatientFormatter.formatPatients(patients);
	}
}
