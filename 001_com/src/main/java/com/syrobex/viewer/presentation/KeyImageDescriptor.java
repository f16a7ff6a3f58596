/*
 * Adapts fixed values to the SeriesInfo interface for building presentation-state objects. It
 * reports the given study UID, reports the supplied UID as the series instance UID, boxes the
 * number as the series number and uses the person both as observer and, through the patient-name
 * formatter, as the series description. The content title is a fixed string and the content
 * description is empty.
 */
package com.syrobex.viewer.presentation;

import Viewer.KeyImage.SeriesInfo;

import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

final class KeyImageDescriptor implements SeriesInfo {

	final String sopInstanceUid;
	final String studyUid;
	final int instanceNumber;
	final Person person;

	KeyImageDescriptor(String studyUid, String sopInstanceUid, int instanceNumber, Person person) {
		this.studyUid = studyUid;
		this.sopInstanceUid = sopInstanceUid;
		this.instanceNumber = instanceNumber;
		this.person = person;
	}

	@Override
	public String getStudyInstanceUid() {
		return studyUid;
	}

	@Override
	public String getSeriesInstanceUid() {
		return sopInstanceUid;
	}

	@Override
	public Integer getSeriesNumber() {
		return new Integer(instanceNumber);
	}

	@Override
	public String getSeriesDescription() {
		// person must be non-null here, because its toString result is what gets formatted.
		return DicomTagFormatterUtilities.formatPatientName(person.toString());
	}

	@Override
	public String getContentTitle() {
		return "IMS PRESENTATION";
	}

	@Override
	public String getContentDescription() {
		return "";
	}

	@Override
	public Person getObserver() {
		return person;
	}
}
