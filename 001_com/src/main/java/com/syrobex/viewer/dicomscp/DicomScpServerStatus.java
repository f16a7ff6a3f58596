package com.syrobex.viewer.dicomscp;

import com.syrobex.tools.lib.EnumInstanceMap;

public enum DicomScpServerStatus {
	
	ABOUT_TO_START("about_to_start"),
	
	RUNNING("running"),
	
	ERROR("error"),
	
	UNKNOWN("unknown");
	
	private final String statusName;
	
	private DicomScpServerStatus(String name) {
		statusName = name;
		// Each constant registers its name as it is built, so the lookup by name only finds
		// statuses already constructed; the names must stay distinct.
		EnumInstanceMap.register(statusName, this);
	}
	
	/**
	 * Convenience method (for deserialization mainly) for getting the DicomScpServerStatus by name within a string
	 * Note that use of this method is prefarable to use of valueOf for this enum type
	 * as it will return appropriate "UNKNOWN" status instead of throwing an exception.
	 */
	public static DicomScpServerStatus getDicomScpServerStatus(String serverStatus) {
		// A name with no registered status, such as an unrecognised server reply, yields null
		// here.
		DicomScpServerStatus status = EnumInstanceMap.lookup(DicomScpServerStatus.class, serverStatus);
		
		if (status == null) {
			status = UNKNOWN;
		}
		
		return status;
	}
	
	public String getStatusName() {
		return statusName;
	}
	
	public String toString() {
		return getStatusName();
	}
}
