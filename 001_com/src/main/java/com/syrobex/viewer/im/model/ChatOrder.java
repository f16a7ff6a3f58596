package com.syrobex.viewer.im.model;

/**
 * An order sent in a chat: the study's accession number, the patient and the PACS it lives on.
 */
public class ChatOrder {
	private final String accessionNumber;
	private final String patientId;
	private final String patientName;
	private final String pacsIdentifier;

	public ChatOrder(String accessionNumber, String patientId, String patientName, String pacsIdentifier) {
		this.accessionNumber = accessionNumber;
		this.patientId = patientId;
		this.patientName = patientName;
		this.pacsIdentifier = pacsIdentifier;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPacsIdentifier() {
		return pacsIdentifier;
	}
}
