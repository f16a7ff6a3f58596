/*
 * Keys used in the DICOM service's request and response maps. toString returns the same text as
 * getKey, so the executor's calls to either one produce identical map keys.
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
	
	private final String mKey;
	
	DicomServiceResponseKey(final String key) {
		this.mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}
	
	@Override
	public String toString() {
		return getKey();
	}
}
