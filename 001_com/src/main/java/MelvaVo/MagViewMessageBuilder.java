/*
 * Builds the MagView open-patient XML for an order and rejects a blank accession number. Each
 * message carries the viewer version and a fresh random UUID.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.CViewer;

import java.util.UUID;

class MagViewMessageBuilder
implements AccessionMapper
{
	@Override
	public String map(String patientId, String accession) {
		if ( StringCheck.isStringBlank(accession) ) {
			throw new IllegalArgumentException("Cannot send message to MagView. The accession number is blank.");
		}

		StringBuilder msg = new StringBuilder();
		String version = CViewer.getVersion();
		String uniqueId = UUID.randomUUID().toString();
		msg.append(MagViewProcess.buildMessage(version, uniqueId, patientId, accession));
	    // Because this field is static and shared, getLastUniqueId reports the id of the most
	    // recent message built by any instance.
	    MagViewProcess.lastUniqueId = uniqueId;
		return msg.toString();
	}	
}
