/*
 * Key names used in the service's key=value lines, both in parsed responses and in command
 * parameters; toString returns the wire name.
 */
package com.syrobex.viewer.dicomscp;

public enum DicomServiceResponseKey {
	STARTUP_TIME("startupTime"),
	
	CURRENT_TIME("currentTime"),
	
	DATABASE_REBUILD_STATUS("databaseRebuildStatus"),
	
	CODE_KEY("code"),
	
	COUNT_KEY("count"),
	
	PACS_KEY("pacsKey"),
	
	SERIES_INSTANCE_UID_KEY("SeriesInstanceUid"),
	
	STUDY_INSTANCE_UID_KEY("studyInstanceUid"),
	
	FILENAME_KEY("Filename"),
	
	DICOM_SCP_SERVER_STATUS("DicomScpServerStatus");
	
	private final String keyName;
	
	/**
	 * Unlike the other enums here, keys are not registered, so they are only written or compared
	 * as strings.
	 */
	private DicomServiceResponseKey(String name) {
		keyName = name;
	}
	
	public String getKey() {
		return keyName;
	}
	

	public String toString() {
		return getKey();
	}
	
}
