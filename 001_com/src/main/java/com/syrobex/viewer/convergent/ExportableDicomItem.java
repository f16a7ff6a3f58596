/*
 * Contract for a DICOM item that can be dated, pointed at an export directory and written there;
 * PresentationStateFile implements it.
 */
package com.syrobex.viewer.convergent;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public interface ExportableDicomItem {
	String getSeriesUid();
	Date getDate();
	
	void setExportDirectory(File outputFile);
	
	String getExportPath();
	
	void export(String patientName, ViewerSession session) throws DicomException, IOException;

	boolean canExport();
}
