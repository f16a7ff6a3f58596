/*
 * Builds a one-line, pipe-separated MediRad order message. At least one of patient ID and
 * accession must be non-blank, and a blank one becomes "0". For patient P1 with no accession, the
 * line is RADIOLOGIE|P1|0 followed by a newline.
 */
package MelvaVo;

import StringUtilities.StringCheck;

final class MediRadMessageBuilder
implements AccessionMapper
{
	@Override
	public String map(String patientId, String accession) {
		StringBuilder msg = new StringBuilder();
		boolean hasPatientId = !StringCheck.isStringBlank(patientId);
		if ( StringCheck.isStringBlank(accession) && !hasPatientId ) {
			throw new IllegalArgumentException("Cannot send message to MediRad. The accession number and patient ID are both blank.");
		}
		if ( !hasPatientId ) {
			patientId = "0";
		}
		else if ( StringCheck.isStringBlank(accession) ) {
			accession = "0";
		}
		msg.append("RADIOLOGIE").
			append("|").
			append(patientId).
			append("|").
			append(accession).
			append("\n");
		return msg.toString();
	}	
}
