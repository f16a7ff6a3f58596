/*
 * Immutable snapshot of one status reply, built by DicomServiceClient.queryStatus. Any field whose
 * key was missing from the reply stays null, except serverStatus, which defaults to UNKNOWN.
 */
package com.syrobex.viewer.dicomscp;

import java.text.DateFormat;
import java.util.Date;

public class DicomServiceStatus {
	
	private final Long startupTime;
	
	private final Long currentTime;
	
	private final String databaseRebuildStatus;
	
	private final DicomScpServerStatus serverStatus;
	
	/**
	 * Package-private, so instances come only from code in this package, such as the status query.
	 */
	DicomServiceStatus(Long startupTime, Long currentTime, String databaseRebuildStatus, DicomScpServerStatus serverStatus) {
		this.startupTime = startupTime;
		this.currentTime = currentTime;
		this.databaseRebuildStatus = databaseRebuildStatus;
		this.serverStatus = serverStatus;
	}
	
	public Long getCurrentTime() {
		return currentTime;
	}
	
	public String getDatabaseRebuildStatus() {
		return databaseRebuildStatus;
	}
	
	public DicomScpServerStatus getServerStatus() {
		return serverStatus;
	}
	
	public Long getStartupTime() {
		return startupTime;
	}
	
	/**
	 * Builds four newline-terminated lines using the default short date-time format. Both times
	 * are unboxed, so they must be present, or this throws a NullPointerException. A missing
	 * rebuild status prints as null.
	 */
	public String describe() {
		StringBuilder desc = new StringBuilder();
		
		DateFormat formatter = DateFormat.getInstance();
		
		Date startup = new Date(getStartupTime().longValue());
		desc.append("Startup time: " + formatter.format(startup) + "\n");
		
		Date current = new Date(getCurrentTime().longValue());
		desc.append("Current time: " + formatter.format(current) + "\n");
		
		desc.append("Database rebuilding status: " + getDatabaseRebuildStatus() + "\n");
		
		desc.append("Dicom scp server status: " + getServerStatus() + "\n");
		
		return desc.toString();
	}
}
