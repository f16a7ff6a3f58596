/*
 * Summary for several matching patients. The header puts the count first, as in "3 patients that
 * match your search criteria were found:", and the details list one formatted patient per line.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

public class MultiPatientSummary implements ResultSummary {
	
	private static final String multiPatientSuffix = " patients that match your search criteria were found:";
	private final ImmutableList patients;
	
	public MultiPatientSummary(ImmutableList a_patients) {
		patients = a_patients;
	}
	
	@Override
	public String getHeader() {
		return patients.size() + multiPatientSuffix;
	}
	
	@Override
	public String getDetails() {
		return PatientFormatter.formatPatients(patients);
	}


}
