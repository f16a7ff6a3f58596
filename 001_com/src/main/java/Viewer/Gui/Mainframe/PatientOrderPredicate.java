/*
 * Filters Study2 objects by their patient's id against a set of related patient ids and one
 * reference patient id.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.PatientRecord;
import MelvaVo.Study2;

import java.util.Set;

import org.apache.commons.collections.Predicate;

final class PatientOrderPredicate implements Predicate {
	final Set patientIds;
	final String patientId;

	PatientOrderPredicate( Set patientIds, String patientId ) {
		this.patientIds = patientIds;
		this.patientId = patientId;
	}

	@Override
	public boolean evaluate( Object object ) {
		PatientRecord patient = ( (Study2)object ).getPatient();
		// If the reference id is in the set, any patient in the set is accepted; otherwise only an
		// exact match is. With set {A, B} and reference A, a study of B passes; with reference C,
		// only studies of C pass.
		if( patientIds.contains( patientId ) ) {
			return patientIds.contains( patient.getPatientId() );
		} else {
			return patientId.equals( patient.getPatientId() );
		}
	}
}
